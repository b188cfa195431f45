/*
 * Holds one safety event: a position and motion snapshot with its type, level and value,
 * serializable through java.io.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SafetyEvent(
    val time: Double,
    val longitude: Double,
    val latitude: Double,
    val velocity: Double,
    val heading: Double,
    val elevation: Double,
    val distance: Double,
    val type: Int,
    val level: Int,
    val value: Double,
) : Serializable
