/*
 * Parses a JSON reply with Gson into status, message and content strings.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class AboutUsResponse {
    public String status;
    public String message;
    public String content;

    public AboutUsResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        // Gson builds a throwaway instance without calling this constructor, because the class has
        // no no-argument constructor, and its fields are then copied over; keys absent from the
        // JSON leave fields null.
        AboutUsResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<AboutUsResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.content = responseModel.content;

    }
}
