/*
 * Serializable account and user identifiers, with an optional vehicle identifier.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Account(
    val account: String,
    val userId: String,
    val vehicleId: String?
) : Serializable
