package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * A distraction event of a trip; not read by the driver data module.
 */
class DistractionEvent : Serializable
