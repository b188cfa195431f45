package com.melnebex.authentication.versionsChecker;

/**
 * Reply to the versions call: the lowest supported and the latest Android version codes.
 */
public class VersionsCheckerResponse {

    private int minAndroidVersion;
    private int currentAndroidVersion;

    public int getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public int getCurrentAndroidVersion() {
        return currentAndroidVersion;
    }
}
