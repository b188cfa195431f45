package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

/**
 * transportationMode is the value of a TransportationMode.
 */
data class DeclaredTransportationMode(val transportationMode: Int, val comment: String?, val passenger: Boolean) : Serializable
