package com.solvoria.android.sdk.common.exception;

/**
 * A call to the platform server gave no usable answer.
 */
public class ServerCallException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerCallException(String message) {
        super(message);
    }
}
