/*
 * Serializes any object to a JSON string through one shared Gson, created on the first getInstance
 * call.
 */
package com.ixdevia.voscreenapp.Utilities;

import com.google.gson.Gson;

public class JsonManager {
    private static JsonManager instance = null;
    private final Gson gson = new Gson();

    public static JsonManager getInstance() {
        if (instance == null) {
            instance = new JsonManager();
        }
        return instance;
    }

    public String convertToJson(Object o) {
        return gson.toJson(o);
    }
}
