/*
 * Bundles a crash's trip parameters, GPS and sensor data, and optional trip metadata into one
 * serializable record.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class CrashDetectionData(
    val parameters: Parameters,
    val gps: Gps,
    val movements: Movements,
    val tripMetaData: HashMap<String, String>?
) : Serializable
