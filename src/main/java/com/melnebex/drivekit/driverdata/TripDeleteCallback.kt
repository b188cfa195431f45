/*
 * Completes a trip deletion by dropping the request listener under the derived delete tag,
 * removing the local trip on success and then forwarding the boolean.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteResultListener

internal class TripDeleteCallback(private val tag: String, private val listener: TripDeleteQueryListener) : TripDeleteResultListener {
    override fun onDeleteResult(status: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getDeleteTripTag(tag))
        if (status) {
            // The tag also serves as the trip id for the local delete, and the row is removed only
            // when the result is true.
            DbTripAccess.delete(tag)
        }
        listener.onResponse(status)
    }
}
