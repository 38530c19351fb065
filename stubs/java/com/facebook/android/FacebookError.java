/*
 * Stand-in for the old Facebook Android SDK's FacebookError (see Facebook.java).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
