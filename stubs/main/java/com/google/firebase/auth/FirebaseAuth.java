/* Stand-in for Firebase (a push and database service, not served here): anonymous sign-in succeeds, values are kept in memory. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInAnonymously() {
        return new Task<>(true);
    }
}
