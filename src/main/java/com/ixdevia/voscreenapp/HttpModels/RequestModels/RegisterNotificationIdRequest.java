/*
 * Single-field holder carrying the token to register for notifications.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class RegisterNotificationIdRequest {
    public String token;
}
