/*
 * Holds a date string and user id used to request stat details.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class StatDetailRequest {
    public String date;
    public int user_id;
}
