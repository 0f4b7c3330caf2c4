package com.solvoria.android.sdk.common.exception;

/**
 * The platform server answered with a status code the call does not accept.
 */
public class BadResponseCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadResponseCodeException(int statusCode) {
        super("bad response code: " + statusCode);
    }
}
