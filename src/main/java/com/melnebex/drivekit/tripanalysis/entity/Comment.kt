package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * An analysis comment: 0 valid, 21 analysis not allowed, 29/30 no beacon, 31 duplicate trip.
 */
data class Comment(val errorCode: Int) : Serializable
