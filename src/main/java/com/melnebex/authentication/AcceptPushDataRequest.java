package com.melnebex.authentication;

/**
 * Body of the push-data consent call.
 */
public class AcceptPushDataRequest {

    private boolean acceptPushData;

    public void setAcceptPushData(boolean acceptPushData) {
        this.acceptPushData = acceptPushData;
    }
}
