package com.melnebex.networking;

/**
 * The backend's common answer: whether the call was accepted, and why not.
 */
public class GenericResponse {

    private boolean status;
    private int errorCode;

    public boolean isStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
