/*
 * Reports whether one ranking sync succeeded, so cached data can be returned.
 */
package com.melnebex.drivekit.driverachievement

internal interface RankingSyncListener {

    fun onSyncFinished(success: Boolean)

}
