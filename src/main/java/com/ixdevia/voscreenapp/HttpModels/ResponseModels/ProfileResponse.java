/*
 * Parses a user's profile reply into identity fields, a Score of points, successes and fails, and
 * a Birthday of day, month and year. Score is also reused by AnswerResponse for its state.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ProfileResponse {
    public String status;
    public Profile profile;
    public String message;

    public ProfileResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        ProfileResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<ProfileResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.profile = responseModel.profile;
        this.message = responseModel.message;

    }

    public class Profile {

        public int id;
        public String email;
        public String first_name;
        public String last_name;
        public String full_name;
        public String language;
        public String gender;
        public Score score;
        public Birthday birthday;
    }

    /**
     * Birthday parts are ints, so a missing key reads as 0 rather than null.
     */
    public class Birthday {
        public int day;
        public int month;
        public int year;


    }

    public class Score {
        public int points;
        public int success;
        public int fail;
    }
}
