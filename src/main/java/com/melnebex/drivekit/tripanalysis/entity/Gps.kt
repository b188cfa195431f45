/*
 * Stores GPS samples column by column as serializable lists; the constructor does not check that
 * the list lengths match.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Gps (
        val timestamp: List<Float>,
        val latitude: List<Double>,
        val longitude: List<Double>,
        val velocity: List<Float>,
        val heading: List<Float>,
        val accuracy: List<Float>,
        val elevation: List<Float>,
        val screenLocked: List<Short>,
        val callInProgress: List<Short>,
        val audioSystem: List<String>,
        val activity: List<Short>) : Serializable
