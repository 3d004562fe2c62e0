// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
