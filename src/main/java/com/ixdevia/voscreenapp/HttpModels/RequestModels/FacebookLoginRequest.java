/*
 * Single-field holder carrying the Facebook access token for a login request.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class FacebookLoginRequest {
    public String access_token;
}
