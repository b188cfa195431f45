/*
 * Holds the log-in reply: the access and refresh tokens, push-data consent as text, the driver's
 * names and pseudonym, a ranking opt-out flag and a map of client data. The class has no setters
 * and no constructor arguments, so nothing in it sets these fields.
 */
package com.melnebex.authentication;

import java.util.HashMap;

/**
 * Reply to log-in: the session tokens and the driver's profile.
 */
public class JwtAuthenticationResponse {

    private String token;
    private String refreshToken;
    private String acceptPushData;
    private String firstname;
    private String lastname;
    private String pseudo;
    private boolean notRanked;
    private HashMap<String, String> clientData;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAcceptPushData() {
        return acceptPushData;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPseudo() {
        return pseudo;
    }

    public boolean isNotRanked() {
        return notRanked;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes show in this response.
     */
    public HashMap<String, String> getClientData() {
        return clientData;
    }
}
