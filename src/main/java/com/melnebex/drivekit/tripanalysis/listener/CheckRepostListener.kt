/*
 * Callback with a single signal that a repost check has finished.
 */
package com.melnebex.drivekit.tripanalysis.listener

interface CheckRepostListener {
    fun onCheckRepostFinished()
}
