/*
 * Single-field holder carrying the email address for a forgot-password request.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class ForgotRequest {
    public String email;
}
