/*
 * Room entity for one coaching message, keyed by messageId, with its texts, dates, sender, type,
 * theme and optional report type. read is the only var, so a stored message can be marked read and
 * saved again without rebuilding it.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * emissionDate is non-null, while startDate and endDate may be absent; the Date and DK enum
 * columns need type converters.
 */
@Entity
data class CoachingMessage(
        @PrimaryKey val messageId: String,
        val title: String?,
        val message: String,
        val emissionDate: Date,
        val startDate: Date?,
        val endDate: Date?,
        var read: Boolean,
        val senderFirstName: String,
        val senderLastName: String,
        val type: DKCoachingType,
        val theme: DKCoachingTheme,
        val reportType: DKReportType?
) : Serializable
