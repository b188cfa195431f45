/*
 * Holds one coaching message as handed to callers: text, emission date, optional start and end
 * dates, read flag, sender names and numeric type and theme. Title and report type may be null.
 */
package com.melnebex.drivekit.coaching

import java.util.Date

data class CoachingMessageResponse(val id: String,
                                   val title: String?,
                                   val message: String,
                                   val emissionDate: Date,
                                   val startDate: Date?,
                                   val endDate: Date?,
                                   val read: Boolean,
                                   val senderFirstname: String,
                                   val senderLastname: String,
                                   val type: Int,
                                   val theme: Int,
                                   val reportType: String?,
)
