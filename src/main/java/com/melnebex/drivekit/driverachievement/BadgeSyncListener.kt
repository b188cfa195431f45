package com.melnebex.drivekit.driverachievement

internal interface BadgeSyncListener {

    /**
     * errorCode is passed unchanged to the caller's listener as the response code.
     */
    fun onSyncFinished(success: Boolean, errorCode: Int)

}
