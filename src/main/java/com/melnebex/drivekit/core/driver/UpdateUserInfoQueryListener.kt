/*
 * Receives the outcome of a user info update as one Boolean.
 */
package com.melnebex.drivekit.core.driver

interface UpdateUserInfoQueryListener {
    fun onResponse(status: Boolean)
}
