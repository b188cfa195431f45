package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder

/**
 * Cancel Receiver.
 */
class CancelReceiver : BroadcastReceiver() {
    /**
     * Context and intent are ignored: any broadcast delivered here cancels the current trip with
     * USER as reason.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Cancel the current trip on behalf of the user
        TripRecorder.state.cancel(CancelTrip.USER)
    }
}
