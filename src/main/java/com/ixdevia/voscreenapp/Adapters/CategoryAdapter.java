/*
 * Lists category groups as plain text rows labelled by group_title; it sets no row listener, so
 * taps are left to the list's own item listener.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;

import com.ixdevia.voscreenapp.HttpModels.ResponseModels.CategoryResponse;

import java.util.List;

public class CategoryAdapter extends TextRowAdapter<CategoryResponse.Group> {

    public CategoryAdapter(Context context, List<CategoryResponse.Group> objs) {
        super(context, objs);
    }

    @Override
    protected String rowText(CategoryResponse.Group item) {
        return item.group_title;
    }
}
