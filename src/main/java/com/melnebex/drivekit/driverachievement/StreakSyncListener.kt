/*
 * Reports whether a streak sync succeeded, so cached data can be returned.
 */
package com.melnebex.drivekit.driverachievement

internal interface StreakSyncListener {

    fun onSyncFinished(success: Boolean)

}
