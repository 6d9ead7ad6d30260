/*
 * Parses a sign-up reply into status, message and token.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SignUpResponse {
    public String status;
    public String message;
    public String token;

    public SignUpResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        // Passing SignUpResponse.class works the same as a TypeToken here, because the type has no
        // generic parameters.
        SignUpResponse responseModel = gson.fromJson(jsonResponse,
                SignUpResponse.class);
        this.status = responseModel.status;
        this.token = responseModel.token;
        this.message = responseModel.message;

    }
}
