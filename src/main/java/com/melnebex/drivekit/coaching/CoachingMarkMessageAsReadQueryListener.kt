/*
 * Callback that receives the status of marking a coaching message as read.
 */
package com.melnebex.drivekit.coaching

interface CoachingMarkMessageAsReadQueryListener {
    fun onResponse(status: MessageMarkAsReadStatus)
}
