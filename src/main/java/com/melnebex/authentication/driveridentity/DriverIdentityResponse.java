/*
 * Holds the signed-in driver's identity: user id, e-mail, push-data consent as text, a ranking
 * opt-out flag, a client-data map and the driver's names. Values are only exposed through getters,
 * and nothing in this class sets them.
 */
package com.melnebex.authentication.driveridentity;

import java.util.HashMap;

/**
 * The signed-in driver's identity.
 */
public class DriverIdentityResponse {

    private String userId;
    private String email;
    private String acceptPushData;
    private boolean notRanked;
    private HashMap<String, String> clientData;
    private String firstName;
    private String lastName;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getAcceptPushData() {
        return acceptPushData;
    }

    /**
     * Named get rather than is, unlike JwtAuthenticationResponse.isNotRanked; a primitive, so it
     * reads false when never set.
     */
    public boolean getNotRanked() {
        return notRanked;
    }

    /**
     * Returns the stored map itself, so a caller's changes show here.
     */
    public HashMap<String, String> getClientData() {
        return clientData;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickName() {
        return nickName;
    }
}
