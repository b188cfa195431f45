/*
 * Body sent with the driver's evaluation, feedback and optional comment on a trip's advice.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

internal data class TripAdviceFeedbackRequest(
    val itinId: String,
    val evaluation: Int,
    val feedback: Int,
    val comment: String?
) : Serializable
