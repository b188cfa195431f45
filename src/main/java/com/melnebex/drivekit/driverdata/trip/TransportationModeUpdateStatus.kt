/*
 * Outcome of a transportation mode update; COMMENT_TOO_LONG is set apart from other failures.
 */
package com.melnebex.drivekit.driverdata.trip

enum class TransportationModeUpdateStatus {
    NO_ERROR, FAILED_TO_UPDATE_STATUS, COMMENT_TOO_LONG
}
