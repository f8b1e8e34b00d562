package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 session states (SessionState): where a sign-in stands.
 */
public enum SessionState {
    OPENING, OPENED, CLOSED;

    public boolean isOpened() {
        // Only OPENED counts here; the SDK's isOpened also accepts OPENED_TOKEN_UPDATED.
        return this == OPENED;
    }
}
