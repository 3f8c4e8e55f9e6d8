// Stand-in for the Facebook SDK (com.facebook.FacebookRequestError): why a Graph request failed, sorted into the
// categories the app reacts to (from the Graph API error code and HTTP status, or CLIENT when no answer came).
package com.facebook;

public class FacebookRequestError {

    public enum Category {
        AUTHENTICATION_RETRY,
        AUTHENTICATION_REOPEN_SESSION,
        PERMISSION,
        SERVER,
        BAD_REQUEST,
        CLIENT
    }

    private final Category category;
    private final String message;

    FacebookRequestError(int httpStatus, int errorCode, String message) {
        this.message = message;
        if (errorCode == 190) {
            category = Category.AUTHENTICATION_REOPEN_SESSION;
        } else if (errorCode == 102) {
            category = Category.AUTHENTICATION_RETRY;
        } else if (errorCode == 10 || (errorCode >= 200 && errorCode < 300)) {
            category = Category.PERMISSION;
        } else if (errorCode == 1 || errorCode == 2 || errorCode == 4 || errorCode == 17 || httpStatus >= 500) {
            category = Category.SERVER;
        } else {
            category = Category.BAD_REQUEST;
        }
    }

    FacebookRequestError(Exception exception) {
        category = Category.CLIENT;
        message = String.valueOf(exception);
    }

    public final Category getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + category + ": " + message + ")";
    }
}
