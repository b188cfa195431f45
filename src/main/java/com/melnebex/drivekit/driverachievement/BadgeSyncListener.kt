package com.melnebex.drivekit.driverachievement

internal interface BadgeSyncListener {

    /**
     * newAcquiredBadgesCount is passed unchanged to the caller's listener.
     */
    fun onSyncFinished(success: Boolean, newAcquiredBadgesCount: Int)

}
