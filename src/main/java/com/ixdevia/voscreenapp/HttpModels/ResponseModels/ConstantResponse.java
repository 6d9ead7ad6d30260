/*
 * Parses app-wide constants from a JSON reply. Every value in Constants arrives as a string, so
 * callers must convert the numeric ones themselves.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ConstantResponse {
    public String status;
    public String message;
    public Constants constants;

    public ConstantResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        ConstantResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<ConstantResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.constants = responseModel.constants;

    }

    /**
     * Field names must match the JSON keys exactly, because no naming policy is set on the Gson
     * builder; an unmatched key leaves its field null.
     */
    public class Constants {


        public String countdown;
        public String default_level;
        public String demo_level;
        public String initial_fail;
        public String initial_success;
        public String android_version;
        public String android_update_url;
        public String max_success_count;
        public String demo_count;
        public String exclude_count;

    }
}
