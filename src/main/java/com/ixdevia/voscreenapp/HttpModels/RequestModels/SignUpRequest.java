/*
 * Sign-up form data that can be copied into ContentValues, with one entry per field.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

import android.content.ContentValues;

public class SignUpRequest {

    public String email;
    public String password;
    public String first_name;
    public String last_name;
    public String language;
    public String confirm_password;


    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("email", this.email);
        values.put("password", this.password);
        values.put("first_name", this.first_name);
        values.put("last_name", this.last_name);
        values.put("language", this.language);
        // The key here is password_confirm, not the field name confirm_password, so anything
        // reading these values must use that key.
        values.put("password_confirm", this.confirm_password);
        return values;

    }
}
