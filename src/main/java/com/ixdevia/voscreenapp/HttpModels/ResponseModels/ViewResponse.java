/*
 * Parses a view-count reply into status, message and two ints, views and counter.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ViewResponse {
    public String status;
    public String message;
    public int views;
    public int counter;

    public ViewResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        ViewResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<ViewResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        // Both ints read 0 when their keys are missing, so a real 0 cannot be told apart from an
        // absent value.
        this.counter = responseModel.counter;
        this.views = responseModel.views;

    }
}
