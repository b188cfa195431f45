/*
 * Describes one extra sign-in input through three mutable values: a string resource id used as its
 * hint, a client data key string, and an Android input type.
 */
package com.melnebex.utils;

public class AddedSignInField {
    private int hintId;
    private String clientDataKey;
    private int inputType;

    /**
     * Stores all three values unchanged. No value is checked, so a null key stays null.
     */
    public AddedSignInField(int hintId, String clientDataKey, int inputType) {
        this.hintId = hintId;
        this.clientDataKey = clientDataKey;
        this.inputType = inputType;
    }

    public int getHintId() {
        return hintId;
    }

    public void setHintId(int hintId) {
        this.hintId = hintId;
    }

    public String getClientDataKey() {
        return clientDataKey;
    }

    public void setClientDataKey(String clientDataKey) {
        this.clientDataKey = clientDataKey;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
}
