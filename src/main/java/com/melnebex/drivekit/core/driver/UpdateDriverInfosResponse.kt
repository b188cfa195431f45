/*
 * Holds the single message returned by a user info update request.
 */
package com.melnebex.drivekit.core.driver

data class UpdateDriverInfosResponse(val message: String)
