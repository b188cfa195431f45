/*
 * Outcomes of marking a coaching message as read, including invalid and unknown ids.
 */
package com.melnebex.drivekit.coaching

enum class MessageMarkAsReadStatus {
    SUCCESS,
    INVALID_MESSAGE_ID,
    MESSAGE_NOT_FOUND,
    ERROR
}
