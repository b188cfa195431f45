/*
 * Carries the username and password for the log-in call; they are only set, never read here.
 */
package com.melnebex.authentication;

/**
 * Body of the log-in call.
 */
public class LoginV3Request {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
