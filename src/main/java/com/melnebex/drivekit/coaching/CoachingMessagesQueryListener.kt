/*
 * Callback that receives the message sync status together with the coaching messages returned.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.databaseutils.entity.CoachingMessage

interface CoachingMessagesQueryListener {
    fun onResponse(status: MessagesSynchronizationStatus, messages: List<CoachingMessage>)
}
