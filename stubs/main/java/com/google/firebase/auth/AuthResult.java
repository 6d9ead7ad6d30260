/* Stand-in for Firebase (a push and database service, not served here): anonymous sign-in succeeds, values are kept in memory. */
package com.google.firebase.auth;

public interface AuthResult {
}
