/*
 * Parses the list of available languages, each with a display name and a code, together with
 * status and message.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LanguageResponse {
    public String status;
    /**
     * Because message is typed Object, Gson fills it with whatever JSON shape arrives: a String, a
     * Double for numbers, a List for arrays or a Map for objects.
     */
    public Object message;
    public List<Language> languages;

    public LanguageResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        LanguageResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<LanguageResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.languages = responseModel.languages;
        this.message = responseModel.message;

    }

    public static class Language {

        public String language_name;
        public String language_code;
    }
}
