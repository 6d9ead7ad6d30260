/*
 * Parses a JSON reply with Gson, keeping only status and message; any other keys in the reply are
 * ignored.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class BaseResponse {
    public String status;
    public String message;

    public BaseResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        // A null or empty string makes fromJson return null, so the next line throws
        // NullPointerException; malformed JSON throws JsonSyntaxException instead.
        BaseResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<BaseResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
    }
}
