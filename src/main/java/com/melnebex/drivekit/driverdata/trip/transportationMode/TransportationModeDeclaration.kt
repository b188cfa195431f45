/*
 * Holds one trip's transportation mode declaration and handles its outcome. The request payload is
 * built once, from the mode's request string, the passenger flag and the comment.
 * TransportationModeUpdateHandler receives the update status and first unregisters the request
 * listener registered under the trip's tag. Only on NO_ERROR does it store the declared mode on
 * the locally saved trip. It then forwards the status to the caller's query listener.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.TripRequestUrls
import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class TransportationModeDeclaration(val itinId : String, val mode : TransportationMode, val passenger: Boolean, val comment: String?, val listener: TransportationModeQueryListener) {

    var request = DeclaredTransportationModeRequest(mode.stringRequest(), passenger, comment)
    class TransportationModeUpdateHandler(private val declaration: TransportationModeDeclaration): TransportationModeListener{
        override fun onTransportationModeUpdate(status: TransportationModeUpdateStatus) {
            NetworkingTaskManager.unregisterRequestListener(TripRequestUrls.getTransportationModeTag(declaration.itinId))
            if(status == TransportationModeUpdateStatus.NO_ERROR) {
                val trip = DbTripAccess.findTrip(declaration.itinId).executeOne()
                // If the trip is not in the local database, nothing is saved, yet the caller still
                // receives NO_ERROR.
                trip?.let {
                    it.declaredTransportationMode = DeclaredTransportationMode(declaration.mode, declaration.comment, declaration.passenger)
                    DbTripAccess.saveTrip(it)
                }
            }
            declaration.listener.onResponse(status)
        }
    }
}
