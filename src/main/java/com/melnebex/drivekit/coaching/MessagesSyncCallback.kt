/*
 * Receives whether a coaching message sync ended in success or failure.
 */
package com.melnebex.drivekit.coaching

internal interface MessagesSyncCallback {
    fun onSyncResult(success: Boolean)
}
