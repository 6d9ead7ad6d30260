/*
 * Shows either a ranking list or a paged stats list in one ListView, switched by two tab buttons.
 * selectionIndex records the active tab, and setButtonColors highlights it. Each response callback
 * returns early if the tab changed in the meantime, so a late reply never fills the other tab's
 * list. Rankings arrive in one GET. Stats arrive in POSTs of 30 rows per page, and a scroll
 * listener calls loadMoreDAta as the list nears its end. lastStats and isLoading hold the shared
 * paging state, and updateStats must set lastStats before loadMoreDAta reads it.
 */
package com.ixdevia.voscreenapp.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class ScoreActivity extends BaseActivity {


    private RelativeLayout btnRanking;
    private RelativeLayout btnStats;
    private ListView listView;
    private StatAdapter adapter;

    /**
     * 0 means rankings and 1 means stats; it starts at 0 to match the updateRakings call in
     * onCreate.
     */
    public int selectionIndex = 0;

    private void findViews() {
        btnRanking = (RelativeLayout) findViewById( R.id.btnRanking );
        btnStats = (RelativeLayout) findViewById( R.id.btnStats );
        listView = ( ListView )findViewById( R.id.listView );
        // Column header row, shown for stats and hidden for rankings.
        header = findViewById( R.id.lytStatHeader );

    }

    /**
     * Reset to 1 on create and on a stats tap; the paging itself counts from
     * lastStats.current_page.
     */
    public int currentPage;
    private View header;
    public void setButtonColors()
    {
        // The active tab gets ixdevia_red, and the other gets a colour with zero alpha, so the
        // parent background shows through.
        if(selectionIndex==0)
        {
            btnRanking.setBackgroundColor( getResources().getColor(R.color.ixdevia_red));
            btnStats.setBackgroundColor( Color.parseColor("#00000000"));

        }
        else
        {
            btnStats.setBackgroundColor( getResources().getColor(R.color.ixdevia_red));
            btnRanking.setBackgroundColor( Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_score);
        findViews();
        currentPage =1;
        btnStats.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isLoading lets the fresh stats list start paging even if an earlier
                // page request never finished.
                currentPage = 1;
                isLoading = false;
                selectionIndex = 1;
                setButtonColors();
                updateStats();
            }
        } );
        btnRanking.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateRakings clears the adapter and removes the scroll listener right away, so
                // stats paging stops at once.
                updateRakings();
                selectionIndex = 0;
                setButtonColors();
            }
        } );
        // Rankings load on start, in line with the initial selectionIndex of 0.
        updateRakings();




        try
        {
            // Below Jelly Bean the window flag hides the status bar; from Jelly Bean on,
            // SYSTEM_UI_FLAG_FULLSCREEN on the decor view does it. Any exception is swallowed and
            // leaves the window unchanged.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else
            {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN ;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        catch (Exception e)
        {

        }

    }

    private void updateStats()
    {
        // Clearing the adapter blanks the old ranking rows while the request is in flight.
        header.setVisibility(View.VISIBLE);
        listView.setAdapter( null );

        GetStatRequest rr = new GetStatRequest();
        // Stats always restart from page 1, with 30 rows per page.
        rr.num_items =30;
        rr.page = 1;
        HttpManager.completitionHandler c = new HttpManager.completitionHandler() {
            @Override
            public void onComplete(String Response, int resultCode) {
                // Drops the reply if the user switched to rankings before it arrived.
                if (selectionIndex != 1)
                    return;
                 lastStats = new StatResponse( Response );
                adapter = new StatAdapter( ScoreActivity.this, lastStats.stats );
                listView.setAdapter( adapter );

                listView.setOnScrollListener( new AbsListView.OnScrollListener() {
                    public int currentFirstVisibleItem;
                    public int currentVisibleItemCount;
                    public int currentScrollState;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // Only a change of scroll state runs the check; onScroll just records
                        // positions, so loading waits until scrolling stops.
                        this.currentScrollState = scrollState;
                        this.isScrollCompleted();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        this.currentFirstVisibleItem = firstVisibleItem;
                        this.currentVisibleItemCount = visibleItemCount;

                    }

                    // Load the next page once the list is scrolled near its end and has stopped
                    private void isScrollCompleted() {
                        // Example: lastStats.stats holds 30 rows, so the threshold is 28. With the
                        // first visible row at 20 and 9 rows visible, 29 > 28, so the next page
                        // loads once the list is idle. isLoading blocks a second request until the
                        // first one ends.
                        if ( ((this.currentFirstVisibleItem + this.currentVisibleItemCount) > (ScoreActivity.this.lastStats.stats.size()-2))
                                && isLoading == false
                                && this.currentScrollState == SCROLL_STATE_IDLE) {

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
        };




        HttpManager.POSTWithJson( false , rr,"/user/stats/",c,true  );
    }
    /**
     * True while a next-page request is out; the scroll check sets it, and completion, error or a
     * stats tap clears it.
     */
    boolean isLoading;

    private void loadMoreDAta()
    {
        GetStatRequest rr = new GetStatRequest();
        // Asks for the page after the last one the server reported.
        rr.page = lastStats.current_page+1;
        rr.num_items = 30;

        // Example: at current_page 3 of total_pages 3, no request is sent and isLoading stays
        // true, so later scrolls ask for nothing more.
        if(lastStats.current_page+1<=lastStats.total_pages) {
            HttpManager.completitionHandler c = new HttpManager.completitionHandler() {
                @Override
                public void onComplete(String Response, int resultCode) {

                    adapter.removeAllDetails();
                    StatResponse t = new StatResponse( Response );
                    // Only current_page is copied; total_pages and the stats list used by the
                    // scroll threshold keep their first-page values.
                    lastStats.current_page  = t.current_page;
                    for (StatResponse.Stat s : t.stats) {

                        adapter.add( s );
                    }
                    isLoading =false;


                }

                @Override
                public void onError(int resultCode) {
                    // Clearing the flag on error lets the next idle scroll try again.
                    isLoading = false;
                    AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
                }
            };


            HttpManager.POSTWithJson( false, rr, "/user/stats/", c, true );
        }
    }

    private StatResponse lastStats;
    private void updateRakings()
    {
        // Rankings have no column header and no paging, so the stats scroll listener is removed.
        header.setVisibility(View.GONE);
        listView.setAdapter( null );
        listView.setOnScrollListener( null );
        HttpManager.completitionHandler c = new HttpManager.completitionHandler() {
            @Override
            public void onComplete(String Response, int resultCode) {
                // Drops the reply if the user switched to stats meanwhile.
                if (selectionIndex != 0)
                    return;
                RankingResponse resp = new RankingResponse( Response );

                // Placeholder row added at both the start and the end of the ranking list
                RankingResponse.Ranking r = new RankingResponse.Ranking();
                // The same Ranking object is inserted at index 0 and appended at the end, with
                // user_id -1, "..." as its last name and -99999 for points and rank.
                r.user_id = -1;
                r.user__last_name = "...";
                r.points = -99999;
                r.rank = -99999;
                r.user__first_name="";
                resp.ranking.add( 0 , r );
                resp.ranking.add( r );

                listView.setAdapter( new RankingAdapter( ScoreActivity.this, resp.ranking ) );
            }

            @Override
            public void onError(int resultCode) {
                AlertManager.getInstance().createWarning("Error", "Unexpected error occurred.");
            }
        };

        // A GET with no body; the whole ranking comes back in one response.
        HttpManager.GETWithNoRequest( "/user/ranking/", c, true );
    }

}
