/*
 * Turns ranking entries into leaderboard rows such as "3. First Last   120": rank, full name, then
 * points.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;

import com.ixdevia.voscreenapp.HttpModels.ResponseModels.RankingResponse;

import java.util.List;

public class RankingAdapter extends TextRowAdapter<RankingResponse.Ranking> {

    public RankingAdapter(Context context, List<RankingResponse.Ranking> objs) {
        super(context, objs);
    }

    @Override
    protected String rowText(RankingResponse.Ranking item) {
        // A user_id of -1 marks a row that shows only the text in user__last_name, with no rank or
        // points.
        if (item.user_id == -1)
            return item.user__last_name;
        return item.rank + ". " + item.user__first_name + " " + item.user__last_name + "   " + item.points;
    }
}
