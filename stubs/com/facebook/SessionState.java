// Stand-in for the Facebook SDK (com.facebook.SessionState): the states of the local sign-in session.
package com.facebook;

/**
 * The SDK's enum also has CREATED_TOKEN_LOADED, OPENING and CLOSED_LOGIN_FAILED.
 */
public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
