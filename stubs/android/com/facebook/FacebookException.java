// Stand-in for the Facebook SDK (needs Facebook's servers, absent here): a failed sign-in or request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
