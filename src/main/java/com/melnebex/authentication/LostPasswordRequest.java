/*
 * Carries the username and a customer id for the lost-password call; each is set through its own
 * setter and there are no getters.
 */
package com.melnebex.authentication;

/**
 * Body of the lost-password call.
 */
public class LostPasswordRequest {

    private String username;
    private String customerId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
