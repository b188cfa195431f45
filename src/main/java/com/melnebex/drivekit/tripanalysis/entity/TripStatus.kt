/*
 * The four lifecycle states of a recorded trip.
 */
package com.melnebex.drivekit.tripanalysis.entity

enum class TripStatus {
    START,
    RUNNING,
    FINISHED,
    CANCELED
}
