/*
 * Parses a leaderboard reply into ranking entries, each holding a user's name, id, points and
 * rank.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RankingResponse {
    public String status;
    public String message;
    public List<Ranking> ranking;

    public RankingResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        RankingResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<RankingResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.ranking = responseModel.ranking;
        this.message = responseModel.message;

    }

    public static class Ranking {
        /**
         * The double underscore keeps the field equal to the JSON key, since Gson maps keys to
         * field names unchanged here.
         */
        public String user__first_name;
        public String user__last_name;
        public int user_id;
        public int points;
        public int rank;


    }
}
