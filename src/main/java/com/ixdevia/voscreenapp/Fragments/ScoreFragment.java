/*
 * Shows a two-tab screen. selectionIndex 0 is the ranking list, loaded with GET /user/ranking/,
 * and 1 is the stats list, loaded with POST /user/stats/ 30 items at a time, with more pages
 * fetched as the user scrolls. Each response handler first checks selectionIndex and drops the
 * result if the user has since switched tabs. lastStats holds the latest stats paging state and is
 * shared by the scroll listener and loadMoreDAta. isLoading stops a new page request from starting
 * while one is still running.
 */
package com.ixdevia.voscreenapp.Fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdevia.voscreenapp.Adapters.RankingAdapter;
import com.ixdevia.voscreenapp.Adapters.StatAdapter;
import com.ixdevia.voscreenapp.HttpModels.RequestModels.GetStatRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.RankingResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.StatResponse;
import com.ixdevia.voscreenapp.R;
import com.ixdevia.voscreenapp.Utilities.AlertManager;
import com.ixdevia.voscreenapp.Utilities.HttpManager;


public class ScoreFragment extends Fragment {

    private RelativeLayout btnRanking;
    private RelativeLayout btnStats;
    private ListView listView;
    private StatAdapter adapter;
    public int selectionIndex;
    public int currentPage;
    private View header;
    boolean isLoading;

    private void findViews(View v) {
        btnRanking = v.findViewById(R.id.btnRanking);
        btnStats = v.findViewById(R.id.btnStats);
        listView = v.findViewById(R.id.listView);
        header = v.findViewById(R.id.lytStatHeader);
    }

    /**
     * The selected tab is painted red and disabled, so tapping it again cannot restart its
     * request. The other tab is made transparent and enabled.
     */
    public void setButtonColors() {
        if (selectionIndex == 0) {
            btnRanking.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
            btnStats.setBackgroundColor(Color.parseColor("#00000000"));
            btnRanking.setEnabled(false);
            btnStats.setEnabled(true);
        } else {
            btnStats.setBackgroundColor(getResources().getColor(R.color.ixdevia_red));
            btnRanking.setBackgroundColor(Color.parseColor("#00000000"));
            btnRanking.setEnabled(true);
            btnStats.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_score, container, false);
        findViews(v);
        setButtonColors();

        btnStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the paging flags so that a fresh stats list can load more pages again.
                currentPage = 1;
                isLoading = false;

                selectionIndex = 1;
                setButtonColors();

                updateStats();
            }
        });

        btnRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ranking callback only accepts a response while selectionIndex is 0, which
                // this handler sets right after starting the request.
                updateRakings();
                selectionIndex = 0;
                setButtonColors();
            }
        });

        // selectionIndex defaults to 0, so the screen opens on the ranking tab.
        updateRakings();
        return v;
    }


    private void updateStats() {
        // The stats header row is visible only on the stats tab; updateRakings hides it again.
        header.setVisibility(View.VISIBLE);
        // Removes the previous tab's rows so they are not shown while this request is pending.
        listView.setAdapter(null);

        GetStatRequest request = new GetStatRequest();
        // Always requests page 1 with 30 items; later pages come from loadMoreDAta.
        request.num_items = 30;
        request.page = 1;

        HttpManager.POSTWithJson(false, request, "/user/stats/", new HttpManager.completitionHandler() {
            @Override
            public void onComplete(String Response, int resultCode) {
                // Drops the response if the user switched to rankings while it was loading.
                if (selectionIndex != 1)
                    return;
                StatResponse res = new StatResponse(Response);
                // Kept so loadMoreDAta can work out the next page number and the scroll check can
                // measure how near the list is to its end.
                lastStats = res;
                adapter = new StatAdapter(getActivity(), res.stats);
                listView.setAdapter(adapter);
                // Loads the next page once the list is scrolled near its end
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public int currentFirstVisibleItem;
                    public int currentVisibleItemCount;
                    public int currentScrollState;


                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Scroll state is stored so that the end-of-list check only fires once the
                        // list comes to rest. onScroll only records the visible range.
                        this.currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        this.currentFirstVisibleItem = firstVisibleItem;
                        this.currentVisibleItemCount = visibleItemCount;
                    }

                    private void isScrollCompleted() {
                        // Example: lastStats.stats holds 30 rows, the first visible row is 20 and
                        // 9 rows are visible, so 29 > 28 and a new page is loaded once scrolling
                        // stops and no other load is running.
                        if (currentFirstVisibleItem + currentVisibleItemCount > lastStats.stats.size() - 2
                                && this.currentScrollState == SCROLL_STATE_IDLE && isLoading == false) {
                            isLoading = true;
                            loadMoreDAta();
                        }
                    }
                });
            }

            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        }, true);


    }

    StatResponse lastStats;

    private void loadMoreDAta() {
        GetStatRequest request = new GetStatRequest();
        // The next page number comes from the last page the server reported.
        request.page = lastStats.current_page + 1;
        request.num_items = 30;
        // Sends nothing past total_pages. For example, with current_page 3 and total_pages 3 no
        // request is made and isLoading stays true, so further scrolls do nothing until the stats
        // tab is tapped again.
        if (lastStats.current_page + 1 <= lastStats.total_pages) {

            HttpManager.POSTWithJson(false, request, "/user/stats/", new HttpManager.completitionHandler() {
                @Override
                public void onComplete(String Response, int resultCode) {

                    adapter.removeAllDetails();
                    StatResponse res = new StatResponse(Response);

                    // Only the page counter is copied into lastStats, so the following call asks
                    // for the page after this one.
                    lastStats.current_page = res.current_page;
                    for (StatResponse.Stat s : res.stats) {
                        adapter.add(s);
                    }
                    // Cleared only after the new rows are added, so another page can be requested
                    // on a later scroll.
                    isLoading = false;
                }

                @Override
                public void onError(int resultCode) {
                    // Cleared on failure too, so a later scroll can try the same page again.
                    isLoading = false;
                    AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                }
            }, true);
        }
    }

    private void updateRakings() {
        header.setVisibility(View.GONE);
        listView.setAdapter(null);
        // Detaches the stats paging listener so that scrolling the ranking list never calls
        // loadMoreDAta.
        listView.setOnScrollListener(null);

        HttpManager.GETWithNoRequest("/user/ranking/", new HttpManager.completitionHandler() {
            @Override
            public void onComplete(String Response, int resultCode) {
                // Ignores the ranking response if the stats tab was chosen while it was loading.
                if (selectionIndex != 0)
                    return;
                RankingResponse resp = new RankingResponse(Response);

                // Placeholder row added at both ends of the ranking list
                RankingResponse.Ranking r = new RankingResponse.Ranking();
                // user_id -1 and points and rank of -99999 mark this row as different from real
                // ranking rows.
                r.user_id = -1;
                r.user__last_name = "...";
                r.points = -99999;
                r.rank = -99999;
                r.user__first_name = "";
                // The same instance is inserted at index 0 and appended at the end, so both rows
                // share one object.
                resp.ranking.add(0, r);
                resp.ranking.add(r);

                listView.setAdapter(new RankingAdapter(getActivity(), resp.ranking));

            }

            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        }, true);
    }
}
