/*
 * Stores, queries and deletes vehicles, their single odometer record and their odometer histories
 * through DriveKit.driveKitDatabase. The find and query helpers return query objects that have not
 * run yet; callers run them with execute or executeOne. Only saveVehicle and deleteVehicle notify
 * the registered VehicleUpdateListeners afterwards. saveVehicles, reset and every odometer
 * operation change the database without notifying them. The listener map lives in this singleton
 * and is shared by every caller.
 */
package com.melnebex.drivekit.dbvehicleaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

object DbVehicleAccess {
    fun vehiclesQuery(): WhereReference<Vehicle> = DriveKit.driveKitDatabase.vehicleQuery()
    fun odometerQuery(): WhereReference<VehicleOdometer> = DriveKit.driveKitDatabase.vehicleOdometerQuery()
    fun odometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> = DriveKit.driveKitDatabase.vehicleOdometerHistoriesQuery()


    /**
     * The insert runs before the listeners are notified, so a listener that queries the database
     * inside onVehicleUpdated already sees the new vehicle.
     */
    fun saveVehicle(vehicle: Vehicle) {
        DriveKit.driveKitDatabase.insert(vehicle)
        updateVehiclesConfig()
    }

    /**
     * This bulk insert does not notify the VehicleUpdateListeners, unlike saveVehicle.
     */
    fun saveVehicles(vehicles: List<Vehicle>) = DriveKit.driveKitDatabase.insert(vehicles)
    fun saveOdometer(odometer: VehicleOdometer) = DriveKit.driveKitDatabase.insert(odometer)
    fun saveOdometerHistories(histories: List<VehicleOdometerHistory>) = DriveKit.driveKitDatabase.insert(histories)
    fun saveOdometerHistory(history: VehicleOdometerHistory) = DriveKit.driveKitDatabase.insert(history)

    fun findVehicles(): ExecutableQuery<Vehicle> {
        return vehiclesQuery().noFilter().query()
    }

    fun findVehiclesOrderByNameAsc(): ExecutableQuery<Vehicle> {
        return vehiclesQuery().noFilter().orderBy("name", Query.Direction.ASCENDING).query()
    }

    fun findVehiclesByDetectionMode(detectionMode: DetectionMode): ExecutableQuery<Vehicle> {
        // The stored "detectionMode" field is compared with detectionMode.value, not with the enum
        // itself.
        return vehiclesQuery().whereEqualTo("detectionMode", detectionMode.value).query()
    }

    fun findVehicle(vehicleId: String): ExecutableQueryOne<Vehicle> {
        return DriveKit.driveKitDatabase.vehicleQuery().whereEqualTo("vehicleId", vehicleId).queryOne()
    }

    fun findVehicleOdometer(vehicleId: String) : ExecutableQueryOne<VehicleOdometer> {
        return DriveKit.driveKitDatabase.vehicleOdometerQuery().whereEqualTo("vehicleId", vehicleId).queryOne()
    }

    fun findVehicleOdometerHistories(vehicleId: String) : ExecutableQuery<VehicleOdometerHistory> {
        return DriveKit.driveKitDatabase.vehicleOdometerHistoriesQuery().whereEqualTo("vehicleId", vehicleId).query()
    }

    fun deleteVehicle(vehicle: Vehicle) {
        DriveKit.driveKitDatabase.delete(vehicle)
        updateVehiclesConfig()
    }
    fun deleteVehicleOdometer(vehicleId: String) {
        // executeOne can return null, and then no odometer exists for vehicleId and nothing is
        // deleted.
        findVehicleOdometer(vehicleId).executeOne()?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
    }
    fun deleteVehicleOdometerHistories(vehicleId: String) {
        // Whatever list execute returns is passed to delete as a whole, including an empty one.
        findVehicleOdometerHistories(vehicleId).execute().also {
            DriveKit.driveKitDatabase.delete(it)
        }
    }
    /**
     * Clears the vehicle data without notifying any VehicleUpdateListener.
     */
    fun reset() = DriveKit.driveKitDatabase.deleteAllVehicles()

    //region VEHICLE UPDATE IDENTIFICATION
    interface VehicleUpdateListener{
        fun onVehicleUpdated()
    }

    /**
     * The map is keyed by identifier, so registering a second listener under the same identifier
     * replaces the first.
     */
    private var vehicleUpdateListeners = mutableMapOf<String, VehicleUpdateListener >()

    fun registerListener(identifier: String, listener: VehicleUpdateListener){
        vehicleUpdateListeners[identifier] = listener
    }

    /**
     * Each listener's onVehicleUpdated is called in turn, on the thread that saved or deleted the
     * vehicle.
     */
    private fun updateVehiclesConfig(){
        vehicleUpdateListeners.forEach { listener ->
            listener.value.onVehicleUpdated()
        }
    }
    //endregion

}
