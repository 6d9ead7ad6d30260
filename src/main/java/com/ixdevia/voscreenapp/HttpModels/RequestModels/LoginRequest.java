/*
 * Holds login credentials and can copy them into Android ContentValues.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

import android.content.ContentValues;

public class LoginRequest {
    public String email;
    public String password;

    /**
     * Keys match the field names, and a null field is stored as a null value under its key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("email", this.email);
        values.put("password", this.password);
        return values;

    }
}
