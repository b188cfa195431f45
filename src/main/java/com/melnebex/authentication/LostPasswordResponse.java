package com.melnebex.authentication;

/**
 * Reply to the lost-password call; errorCode matches LostPassword.LostPasswordErrorCode.
 */
public class LostPasswordResponse {

    private boolean status;
    private int errorCode;

    public boolean isStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
