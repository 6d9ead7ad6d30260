/*
 * Parses a stat detail reply into Detail entries. Each entry has success, fail and q_count totals
 * and a ContentObject naming the playlist, group, group title and product.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class StatDetailResponse {
    public String status;
    public String message;
    /**
     * Because the field is declared as ArrayList, Gson builds an ArrayList directly; details is
     * null when the key is missing.
     */
    public ArrayList<Detail> details;

    public StatDetailResponse(String jsonResponse) {
        Gson gson = new GsonBuilder().create();
        StatDetailResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<StatDetailResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.details = responseModel.details;

    }

    public class Detail {
        public ContentObject content_object;
        public int success;
        public int fail;
        public int q_count;

    }

    public class ContentObject {
        public String playlist_name;
        public String group_name;
        public String group_title;
        public String product_name;
    }
}
