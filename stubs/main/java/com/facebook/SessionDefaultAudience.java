/* Stand-in for the Facebook SDK 3 login (a sign-in service, not served here): just what the app calls. */
package com.facebook;

public enum SessionDefaultAudience {
    ONLY_ME, FRIENDS, EVERYONE
}
