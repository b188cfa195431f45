/*
 * Holds the firstname, lastname and pseudo, all non-null, read from a user info fetch.
 */
package com.melnebex.drivekit.core.driver

data class GetUserInfoResponse(
    val firstname: String,
    val lastname: String,
    val pseudo: String
)
