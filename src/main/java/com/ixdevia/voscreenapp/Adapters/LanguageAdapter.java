/*
 * Lists languages as text rows labelled by language_name and passes a tapped row's index to the
 * handler given at construction, which decides what choosing a language does.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;
import android.view.View;

import com.ixdevia.voscreenapp.HttpModels.ResponseModels.LanguageResponse;

import java.util.List;

public class LanguageAdapter extends TextRowAdapter<LanguageResponse.Language> {
    private final listItemClickedHandler handler;

    public interface listItemClickedHandler {
        void listItemClicked(int index);
    }

    public LanguageAdapter(Context context, List<LanguageResponse.Language> objs, listItemClickedHandler handler) {
        super(context, objs);
        this.handler = handler;
    }

    @Override
    protected String rowText(LanguageResponse.Language item) {
        return item.language_name;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is the row's position in objs when it was last bound in getView, not
                // an id of the language.
                handler.listItemClicked(position);
            }
        };
    }
}
