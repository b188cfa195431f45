/*
 * Serializable logbook state: an integer status and an update date that may be null.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

data class Logbook (val status: Int, val updateDate: Date?) : Serializable
