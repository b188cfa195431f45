/*
 * Gives the beacon scanner a low-energy scan mode and the configured beacon list, and turns each
 * detection into a trip start trigger. Detections are ignored while drivekit-beacon-cancel is set.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.melnebex.drivekit.tripanalysis.utils.BatteryOptimizationUtils

internal object BeaconAutoStartListener : BeaconListener {

    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_ENERGY
    }

    override fun beaconList(): List<BeaconData> {
        return TripAnalysisConfig.allBeacons
    }

    override fun beaconFound(beacon: BeaconInfo) {
        if (!DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)) {
            TripRecorder.triggerPotentialTripStart(StartMode.BEACON)
            if (TripAnalysisConfig.autoStartActivate) {
                // The listener is notified only while the recorder is INACTIVE, and this is
                // checked before triggerStart, so a detection during a running trip does not call
                // beaconDetected.
                if (TripRecorder.state.currentState() == State.INACTIVE) {
                    TripAnalysisConfig.tripListener?.apply {
                        // A missing drivekit-is-valid preference counts as true.
                        if (DriveKitSharedPreferencesUtils.getBoolean("drivekit-is-valid", true)) {
                            beaconDetected()
                        }
                    }
                }
                // Unlike the potential-trip notice above, the real start also needs DriveKit
                // configured and battery optimization disabled.
                if (DriveKit.isConfigured() && BatteryOptimizationUtils.isBatteryOptimizationDisabled()) {
                    TripRecorder.state.triggerStart(StartMode.BEACON)
                }
            }
        }
    }
}
