package com.ixdevia.voscreenapp;

import static org.junit.Assert.assertEquals;

import com.ixdevia.voscreenapp.Activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign up, log in, Facebook, forgot and reset password, sign out. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void loginWithMalformedEmailShowsInvalidCredentialsAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "not-an-email");
        type(login, R.id.etPassword, "secret");
        int before = server.requests.size();
        login.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Error: Invalid credentials", popup());
        assertEquals(before, server.requests.size());
    }
}
