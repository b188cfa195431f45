/*
 * Carries the current password and the new one for a password change; each is set through its own
 * setter and nothing reads them here.
 */
package com.melnebex.authentication;

/**
 * Body of the change-password call.
 */
public class ChangePassword {

    private String oldPassword;
    private String password;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
