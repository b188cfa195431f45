/*
 * Maps a synthesis sync outcome to a status and hands the caller the synthesis read from
 * preferences.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.synthesis.SynthesisCallback
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus

internal class SynthesisSyncCallback(val listener: SynthesisQueryListener) : SynthesisCallback {

    override fun onSynthesisResult(result: Boolean) {
        // The tag is a fixed string, not one derived per request.
        NetworkingTaskManager.unregisterRequestListener("drivekit-driver-synthesis-id")
        val status = if (result){
            SynthesisStatus.NO_ERROR
        } else {
            SynthesisStatus.FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY
        }

        // The stored synthesis is returned in both cases, so a failed sync still yields the cached
        // value.
        listener.onResponse(status, DriveKitDriverData.getSynthesisPref())
    }
}
