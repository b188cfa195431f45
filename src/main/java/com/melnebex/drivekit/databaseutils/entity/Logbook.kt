package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

/**
 * status is the logbook category the driver gave the trip (stored as column Logbook_status).
 */
data class Logbook(val status: Int, val updateDate: Date?) : Serializable
