/*
 * Parses one page of statistics: a list of Stat entries plus current_page and total_pages for
 * paging.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class StatResponse {
    public String status;
    public String message;
    public List<Stat> stats;
    public int current_page;
    public int total_pages;

    public StatResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        StatResponse responseModel = gson.fromJson(jsonResponse,
                StatResponse.class);
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.stats = responseModel.stats;
        this.current_page = responseModel.current_page;
        this.total_pages = responseModel.total_pages;

    }

    /**
     * Stat is static and has a default constructor, so Gson runs its field initializers; keys
     * absent from the JSON keep isMoreInfo false and txProductName set to "test".
     */
    public static class Stat {
        public String detailedDate;
        public int user_id;
        public int fail;
        /**
         * c_date is a long, so values beyond the int range fit without overflow.
         */
        public long c_date;
        public int success;
        public int q_count;
        public boolean isMoreInfo = false;
        public String txProductName = "test";
        public boolean isMoreInfoShown;
    }
}
