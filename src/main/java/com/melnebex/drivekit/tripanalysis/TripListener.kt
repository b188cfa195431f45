package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

/**
 * Receives trip analysis events. It is given to DriveKitTripAnalysis.initialize, which keeps it
 * in TripAnalysisConfig.tripListener, and checkListenerValidity is false while none is set.
 */
interface TripListener {
    fun sdkStateChanged(state: State)
    fun tripStarted(startMode: StartMode)
    fun potentialTripStart(startMode: StartMode)
    fun tripPoint(tripPoint: TripPoint)
    fun beaconDetected()
    fun tripSavedForRepost()
}
