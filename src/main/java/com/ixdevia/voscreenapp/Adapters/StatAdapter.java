/*
 * Shows the user's per-day stats and expands a tapped day into per-group detail rows fetched from
 * NetworkRepository, inserted directly after it. Day rows and detail rows are both
 * StatResponse.Stat objects in the shared objs list, told apart by isMoreInfo, while
 * isMoreInfoShown on a day marks its details as requested or shown. Every toggle first strips all
 * detail rows, so at most one day is expanded at a time, and a second tap on the open day just
 * closes it.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;
import android.view.View;

import com.ixdevia.voscreenapp.HttpModels.RequestModels.StatDetailRequest;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.StatDetailResponse;
import com.ixdevia.voscreenapp.HttpModels.ResponseModels.StatResponse;
import com.ixdevia.voscreenapp.Utilities.NetworkOperationInterface;
import com.ixdevia.voscreenapp.Utilities.NetworkRepository;

import java.util.Iterator;
import java.util.List;

/**
 * The user's days; tapping a day opens its detail rows (one per group) under it, tapping it again closes them.
 */
public class StatAdapter extends TextRowAdapter<StatResponse.Stat> {

    public StatAdapter(Context context, List<StatResponse.Stat> objs) {
        super(context, objs);
    }

    @Override
    protected String rowText(StatResponse.Stat item) {
        // Each row ends with success / fail / question count; detail rows are indented and show
        // the group title where a day shows its date.
        String counts = "   " + item.success + " / " + item.fail + " / " + item.q_count;
        if (item.isMoreInfo)
            return "      " + item.txProductName + counts;
        return item.detailedDate + counts;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatResponse.Stat day = objs.get(position);
                // Taps on detail rows do nothing; only day rows toggle.
                if (!day.isMoreInfo)
                    toggleDetails(day);
            }
        };
    }

    private void toggleDetails(final StatResponse.Stat day) {
        // Read before removeAllDetails, which clears the flag on every day: the open day just
        // closes, while any other day closes the open one and then expands.
        boolean wasShown = day.isMoreInfoShown;
        removeAllDetails();
        if (wasShown)
            return;
        day.isMoreInfoShown = true;
        StatDetailRequest request = new StatDetailRequest();
        request.date = day.detailedDate;
        request.user_id = day.user_id;
        NetworkRepository.Companion.getInstance().getStatDetails(request, new NetworkOperationInterface() {
            @Override
            public void onComplete(String response, int resultCode) {
                // Drops a response that arrives after this day was closed or another day was
                // tapped, because removeAllDetails cleared the flag in the meantime.
                if (!day.isMoreInfoShown)
                    return;
                // The day's index is looked up when the response arrives, since rows may have
                // moved; with the day at index 2 and two details, they land at 3 and 4.
                int at = objs.indexOf(day);
                for (StatDetailResponse.Detail d : new StatDetailResponse(response).details) {
                    StatResponse.Stat row = new StatResponse.Stat();
                    row.isMoreInfo = true;
                    row.txProductName = d.content_object.group_title;
                    row.success = d.success;
                    row.fail = d.fail;
                    row.q_count = d.q_count;
                    objs.add(++at, row);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(int resultCode) {
                // Clearing the flag lets the next tap request the details again instead of reading
                // the day as open.
                day.isMoreInfoShown = false;
            }
        });
    }

    public void add(StatResponse.Stat stat) {
        objs.add(stat);
        notifyDataSetChanged();
    }

    /**
     * Besides removing every detail row, it clears isMoreInfoShown on each day, which also makes
     * any response still in flight be discarded.
     */
    public void removeAllDetails() {
        Iterator<StatResponse.Stat> it = objs.iterator();
        while (it.hasNext()) {
            StatResponse.Stat s = it.next();
            if (s.isMoreInfo)
                it.remove();
            else
                s.isMoreInfoShown = false;
        }
        notifyDataSetChanged();
    }
}
