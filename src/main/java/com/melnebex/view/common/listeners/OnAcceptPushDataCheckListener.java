package com.melnebex.view.common.listeners;

/**
 * Told whether the driver accepts that push data is used.
 */
public interface OnAcceptPushDataCheckListener {
    void acceptPushData(boolean accepted);
}
