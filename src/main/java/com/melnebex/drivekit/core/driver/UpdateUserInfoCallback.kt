/*
 * Declares the callback that reports whether a user info update succeeded.
 */
package com.melnebex.drivekit.core.driver

interface UpdateUserInfoCallback {
    fun onUpdateResult(success: Boolean)
}
