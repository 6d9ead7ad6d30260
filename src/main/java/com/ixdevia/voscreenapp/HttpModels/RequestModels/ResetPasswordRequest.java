/*
 * Holds the verification code and new password for a password reset.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class ResetPasswordRequest {

    public String verification_code;
    public String new_password;
}
