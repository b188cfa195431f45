package com.melnebex.authentication;

/**
 * Body of the change-e-mail call.
 */
public class ChangeMailRequest {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
