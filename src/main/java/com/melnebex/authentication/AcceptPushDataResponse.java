package com.melnebex.authentication;

/**
 * Reply to the push-data consent call; nothing of it is read.
 */
public class AcceptPushDataResponse {
}
