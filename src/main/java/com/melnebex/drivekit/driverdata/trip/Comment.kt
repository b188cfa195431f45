package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * A remark of the server on a trip; not read by the driver data module.
 */
data class Comment(val errorCode: Int) : Serializable
