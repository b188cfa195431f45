/*
 * Internal callback that is handed the status of marking a coaching message as read.
 */
package com.melnebex.drivekit.coaching

internal interface MarkAsReadCallback {
    fun onMarkAsReadResult(status: MessageMarkAsReadStatus)
}
