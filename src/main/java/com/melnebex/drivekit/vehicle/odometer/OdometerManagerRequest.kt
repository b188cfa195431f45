package com.melnebex.drivekit.vehicle.odometer

import java.io.Serializable

internal class OdometerManagerRequest {
    /**
     * Request body that carries a single distance value for an odometer call.
     */
    data class OdometerDistanceRequest(val distance : Double) : Serializable
}
