package com.melnebex.model.enums;

/**
 * The driver's answer about push data, stored by name in the acceptPushDataPref preference.
 */
public enum AcceptPushDataType {
    ACCEPT,
    DENY
}
