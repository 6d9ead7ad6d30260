/*
 * Fills the info panel from InfoModel items, each row labelled by its Info text. Every row gets
 * its own tap listener, so taps on these rows are handled here rather than by the list.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixdevia.voscreenapp.Activities.GameActivity;
import com.ixdevia.voscreenapp.HttpModels.InfoModel;

import java.util.List;

/** The info panel's rows: a link opens the browser, "contact" opens the feedback mail. */
public class InfoAdapter extends TextRowAdapter<InfoModel> {

    public InfoAdapter(Context context, List<InfoModel> objs) {
        super(context, objs);
    }

    @Override
    protected String rowText(InfoModel item) {
        return item.Info;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, but the link is read from objs
                // only when the row is tapped.
                String link = objs.get(position).link;
                // The contact branch casts the adapter's context, so it needs a GameActivity
                // there; any other context throws ClassCastException.
                if (link.equals("contact")) {
                    ((GameActivity) context).openFeedback();
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        };
    }
}
