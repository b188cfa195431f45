/*
 * Exposes an error code and message through getters only; nothing in the class sets them.
 */
package com.melnebex.networking;

/**
 * Body of an error reply.
 */
public class ErrorResponse {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
