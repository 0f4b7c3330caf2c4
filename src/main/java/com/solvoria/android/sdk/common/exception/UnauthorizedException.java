package com.solvoria.android.sdk.common.exception;

/**
 * There is no login token, or the platform server refused it (401).
 */
public class UnauthorizedException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message) {
        super(message);
    }
}
