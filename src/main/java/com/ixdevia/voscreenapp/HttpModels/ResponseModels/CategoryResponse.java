/*
 * Parses a category list in which each product group names a product and lists its groups, each
 * with a name and a title. Gson fills a temporary instance whose fields the constructor copies
 * into this one.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CategoryResponse {
    public String status;
    public String message;

    public CategoryResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        CategoryResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<CategoryResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.product_groups = responseModel.product_groups;

    }

    /**
     * Declared after the constructor but still filled by it; null when the reply has no
     * product_groups key.
     */
    public List<ProductGroup> product_groups;

    public static class ProductGroup {

        public String product_name;
        public List<Group> groups;
    }

    public class Group {
        public String group_name;
        public String group_title;
    }
}
