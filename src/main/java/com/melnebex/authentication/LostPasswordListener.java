/*
 * Callback told whether a lost-password request succeeded, with a LostPassword error code.
 */
package com.melnebex.authentication;

public interface LostPasswordListener {
    void lostPassword(boolean success, LostPassword.LostPasswordErrorCode errorCode);
}
