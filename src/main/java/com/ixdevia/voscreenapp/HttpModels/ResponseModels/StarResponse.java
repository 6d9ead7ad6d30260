/*
 * Parses a star-count reply. Stars holds five ints, s_1 to s_5, and each reads 0 if its key is
 * absent.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class StarResponse {
    public String status;
    public String message;
    public Stars stars;

    public StarResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        // A class literal is enough here, since neither StarResponse nor Stars needs generic type
        // information.
        StarResponse responseModel = gson.fromJson(jsonResponse,
                StarResponse.class);
        this.status = responseModel.status;
        this.message = responseModel.message;
        this.stars = responseModel.stars;

    }

    public class Stars {

        public int s_1;
        public int s_2;
        public int s_3;
        public int s_4;
        public int s_5;
    }
}
