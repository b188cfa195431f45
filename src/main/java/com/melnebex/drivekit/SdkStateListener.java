/*
 * Callback for receiving the recorder State whenever the SDK reports a change.
 */
package com.melnebex.drivekit;

import com.melnebex.drivekit.tripanalysis.service.recorder.State;

public interface SdkStateListener {
    void onSdkStateChanged(State state);
}
