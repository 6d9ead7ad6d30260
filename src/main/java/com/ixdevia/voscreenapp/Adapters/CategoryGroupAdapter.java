/*
 * Lists a category's products as plain text rows labelled by product_name; it adds no row
 * listener, so taps are left to the list's own item listener.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;

import com.ixdevia.voscreenapp.HttpModels.ResponseModels.CategoryResponse;

import java.util.List;

public class CategoryGroupAdapter extends TextRowAdapter<CategoryResponse.ProductGroup> {

    public CategoryGroupAdapter(Context context, List<CategoryResponse.ProductGroup> objs) {
        super(context, objs);
    }

    @Override
    protected String rowText(CategoryResponse.ProductGroup item) {
        return item.product_name;
    }
}
