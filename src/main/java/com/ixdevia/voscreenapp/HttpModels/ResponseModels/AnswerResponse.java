/*
 * Parses the reply to an answered question into status, message and a score state that reuses
 * ProfileResponse.Score.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class AnswerResponse {
    public String status;
    public String message;
    public ProfileResponse.Score state;

    public AnswerResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        AnswerResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<AnswerResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.message = responseModel.message;
        // state carries points, success and fail counts; it is null when the JSON has no state
        // key.
        this.state = responseModel.state;

    }
}
