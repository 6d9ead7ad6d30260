/* Stand-in for the Facebook SDK 3 login (a sign-in service, not served here): just what the app calls. */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
