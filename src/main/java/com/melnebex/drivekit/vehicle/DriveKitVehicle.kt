package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleCharacteristics
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.manager.CarVehicleCreateListener
import com.melnebex.drivekit.vehicle.manager.CustomVehicleCreateListener
import com.melnebex.drivekit.vehicle.manager.TruckVehicleCreateListener
import com.melnebex.drivekit.vehicle.manager.VehicleResultListener
import com.melnebex.drivekit.vehicle.manager.DeleteVehicleListener
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerHelper
import com.melnebex.drivekit.vehicle.manager.VehicleRenameCallback
import com.melnebex.drivekit.vehicle.manager.VehicleRenameListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncCallback
import com.melnebex.drivekit.vehicle.manager.VehicleSyncListener
import com.melnebex.drivekit.vehicle.manager.DetectionModeCallback
import com.melnebex.drivekit.vehicle.manager.DetectionModeEditListener
import com.melnebex.drivekit.vehicle.manager.SwapDetectionModesListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatusListener
import com.melnebex.drivekit.vehicle.manager.beacon.AddBeaconRequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.BeaconStatusCallback
import com.melnebex.drivekit.vehicle.manager.beacon.ChangeBeaconRequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.BeaconInfoListener
import com.melnebex.drivekit.vehicle.manager.beacon.GetBeaconIdRequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.BeaconRemoveListener
import com.melnebex.drivekit.vehicle.manager.beacon.RemoveBeaconRequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.BeaconBatteryListener
import com.melnebex.drivekit.vehicle.manager.beacon.BeaconBatteryRequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatusListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.AddBluetoothRequestListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatusListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.RemoveBluetoothRequestListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerManagerRequest
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryListener
import com.melnebex.drivekit.vehicle.odometer.AddOdometerHistoryRequestListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryListener
import com.melnebex.drivekit.vehicle.odometer.DeleteOdometerHistoryRequestListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncListener
import com.melnebex.drivekit.vehicle.odometer.SyncOdometerRequestListener
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryListener
import com.melnebex.drivekit.vehicle.odometer.UpdateOdometerHistoryRequestListener
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics

import java.lang.ref.WeakReference

/**
 * <p><b>This class is the entry point of the Vehicle module. Its is the main entity needed to handle the Vehicle module data. Use the functions below to create vehicle object, update vehicle detection mode, update and get user odometer etc...</b></p>
 *
 *
 * @category DriveKitVehicle
 */
object DriveKitVehicle {

    /**
     * Listeners are held weakly, so registering does not keep a caller's object alive. A collected
     * listener leaves an entry whose get() returns null, and every reader has to allow for that.
     */
    internal val listeners = mutableListOf<WeakReference<DriveKitVehicleListener>>()
    /**
     * One shared instance serves every vehicle sync. It holds one callback at a time through
     * registerListener, and the callback is reset to null once a sync completes.
     */
    internal val vehicleSyncRequestListener = VehicleSyncListener()

    /**
     * <p>Use this function to create a car vehicle from its characteristics. This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>.</p>
     *
     * @param carCharacteristics: the vehicle characteristics. It should not be null.
     * @param name: the name given by the user to the vehicle. It should not be null.
     * @param detectionMode the detection mode chosen by the user. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun createCarVehicle(
        carCharacteristics: CarCharacteristics,
        name: String,
        detectionMode: DetectionMode,
        listener: VehicleCreateQueryListener,
        liteConfig:Boolean = false
    ) {
        // liteConfig goes both to the listener and to the request, so both sides agree on which
        // kind of creation is expected.
        val carVehicleCreateListener =
            CarVehicleCreateListener(carCharacteristics,
                name,
                detectionMode,
                liteConfig,
                object : VehicleResultListener {
                    override fun notifyResult(
                        status: VehicleManagerStatus,
                        vehicle: Vehicle
                    ) {
                        // Unregistering happens before the caller is notified, so a caller that
                        // starts a new creation with the same characteristics and name from inside
                        // onResponse can register again under the same tag.
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.addCharacteristicTag(
                                carCharacteristics.base,
                                name
                            )
                        )
                        listener.onResponse(status, vehicle)
                    }
                })
        // The listener is registered under its tag before the request is sent, so the response can
        // be matched to it. The tag is rebuilt from the same base and name when unregistering, so
        // both calls must keep using identical arguments.
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addCharacteristicTag(carCharacteristics.base, name),
            carVehicleCreateListener
        )

        // A new VehicleManagerHelper is created for each call. No state is kept between requests
        // apart from the registered listener.
        VehicleManagerHelper().createCarVehicle(carCharacteristics, name, detectionMode, liteConfig)
    }

     /**
      * This function is similar to <b>createCarVehicle</b>. It is used to create a custom vehicle built from the given characteristics, name and id.
      * You will get the result through the <b>listener</b>.
      */

    fun createCustomVehicle(
        characteristics: VehicleBaseCharacteristics,
        name: String,
        id: String,
        listener: VehicleCreateQueryListener
    ){
        // Every field of the base characteristics is copied positionally into
        // VehicleCharacteristics. The argument order must match that constructor's parameter
        // order, because fields of the same type would be swapped silently.
        val vehicleCharacteristics = VehicleCharacteristics(
            characteristics.brand,
            characteristics.model,
            characteristics.version,
            characteristics.year,
            characteristics.typeIndex,
            characteristics.engineIndex,
            characteristics.power,
            characteristics.mass,
            characteristics.engineDisplacement,
            characteristics.gearboxIndex,
            characteristics.consumption,
            characteristics.autoGearboxNumber,
            characteristics.frontTireSize,
            characteristics.rearTireSize,
            characteristics.length,
            characteristics.width,
            characteristics.height,
            characteristics.engineCylinderNb,
            characteristics.driveWheels
        )
        val customVehicleCreateListener =
            CustomVehicleCreateListener(vehicleCharacteristics, name, id,
                object : VehicleResultListener {
                    override fun notifyResult(
                        status: VehicleManagerStatus,
                        vehicle: Vehicle
                    ) {
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.addVehicleTag(id)
                        )
                        listener.onResponse(status, vehicle)
                    }
                })
        // For custom vehicles the tag depends only on id, unlike car and truck creation, which tag
        // by characteristics and name. Two concurrent creations with the same id share a tag.
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addVehicleTag(id),
            customVehicleCreateListener
        )

        VehicleManagerHelper().createCustomVehicle(vehicleCharacteristics, name, id)
    }

    /**
     * <p>Use this function to create a <b>truck vehicle</b> from its characteristics. This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>.</p>
     *
     * @param truckCharacteristics: the truck characteristics. It should not be null.
     * @param name: the name given by the user to the vehicle. It should not be null.
     * @param detectionMode the detection mode chosen by the user. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun createTruckVehicle(
        truckCharacteristics: TruckCharacteristics,
        name: String,
        detectionMode: DetectionMode,
        listener: VehicleCreateQueryListener
    ) {
        val truckVehicleCreateListener =
            TruckVehicleCreateListener(truckCharacteristics,
                name,
                detectionMode,
                object : VehicleResultListener {
                    override fun notifyResult(
                        status: VehicleManagerStatus,
                        vehicle: Vehicle
                    ) {
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.addCharacteristicTag(
                                truckCharacteristics.base,
                                name
                            )
                        )
                        listener.onResponse(status, vehicle)
                    }
                })
        // Trucks use the same characteristic tag scheme as cars, built from the base
        // characteristics and name.
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addCharacteristicTag(truckCharacteristics.base, name),
            truckVehicleCreateListener
        )

        VehicleManagerHelper().createTruckVehicle(truckCharacteristics, name, detectionMode)
    }

    /**
     * <p>Use this function to add a beacon to a given vehicle.
     * This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>. </p>
     *
     * @param beacon: the beacon to add. It should not be null.
     * @param vehicle: the vehicle where the beacon will be added. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */
    fun addBeaconToVehicle(
        beacon: Beacon,
        vehicle: Vehicle,
        listener: VehicleAddBeaconQueryListener
    ){
        // The tag is built from both the beacon and the vehicle, so the same beacon added to
        // different vehicles gets a separate registration.
        val addBeaconRequestListener = AddBeaconRequestListener(vehicle, beacon,
            object: VehicleBeaconStatusListener {
                override fun onStatusResult(status: VehicleBeaconStatus) {
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.addBeaconTag(beacon, vehicle)
                    )
                    listener.onResponse(status)
                }
            })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addBeaconTag(beacon, vehicle),
            addBeaconRequestListener
        )

        VehicleManagerHelper().addBeaconToVehicle(beacon, vehicle)
    }

    /**
     * <p>Use this function to add a bluetooth device to a given vehicle. A Bluetooth is represented by:<p/>
     * <p>&bull; an address: <b>String</b> named <b>macAddress</b>.<p/>
     * <p>&bull; a name: <b>String</b> named <b>name</b>.<p/>
     * <p>This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>.<p/>
     *
     * @param bluetooth: the bluetooth device to add. It should not be null.
     * @param vehicle: the vehicle where the bluetooth will be added. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun addBluetoothToVehicle(
        bluetooth: Bluetooth,
        vehicle: Vehicle,
        listener: VehicleAddBluetoothQueryListener
    ) {
        // The tag is built from both the Bluetooth device and the vehicle, and must be rebuilt the
        // same way when unregistering.
        val addBluetoothRequestListener =
            AddBluetoothRequestListener(vehicle, bluetooth, object : VehicleBluetoothStatusListener {
                override fun onStatus(status: VehicleBluetoothStatus) {
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.addBluetoothTag(bluetooth, vehicle)
                    )
                    listener.onResponse(status)
                }
            })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addBluetoothTag(bluetooth, vehicle),
            addBluetoothRequestListener
        )

        VehicleManagerHelper().addBluetoothToVehicle(bluetooth, vehicle)
    }

    /**
     * <p>
     * Use this function to clean the vehicle database and the vehicle sync date.
     * It removes all stored values in the vehicle database and the last update date value used for synchronization.
     * </p>
     */

    fun reset() {
        // The stored last update date is removed together with the vehicle records, so the local
        // data and the date that drives the next DEFAULT sync stay consistent. The key must match
        // the one the sync code writes.
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-last-update-date")
        DbVehicleAccess.reset()
    }

    /**
     * <p>Use this function to add a listener. The listener should implement the interface: DriveKitVehicleListener and override vehiclesUpdated.</p>
     *
     * Each time a vehicles synchronization completes, vehiclesUpdated is invoked on all the registered listeners. Listeners are held through weak references.
     *
     */
    fun addListener(listener: DriveKitVehicleListener) {
        // Duplicates are not checked. Adding the same listener twice makes it receive
        // vehiclesUpdated twice per sync.
        listeners.add(WeakReference(listener))
    }

    /**
     * <p>Use this function to add a distance to the odometer of a given vehicle.</p>
     *
     * The listener returns the resulting status of the query &lt;OdometerAddHistoryStatus&gt;, the vehicle odometer and its histories.
     *
     * @param vehicleId: the id of the vehicle.
     * @param distance: the distance to be added.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun addOdometerHistory(
        vehicleId: String,
        distance: Double,
        listener: OdometerAddHistoryQueryListener
    ) {
        val addOdometerHistoryRequestListener =
            AddOdometerHistoryRequestListener(vehicleId, object : OdometerAddHistoryListener {
                override fun onStatus(status: OdometerAddHistoryStatus) {
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.addOdometerTag(
                            vehicleId
                        )
                    )
                    // Whatever the status, the odometer and its histories are read back from the
                    // local database, so the listener always gets the stored state after the
                    // request, not the values that were sent.
                    val odometer = DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne()
                    val listHistories = DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
                    listener.onResponse(
                        status,
                        odometer,
                        listHistories
                    )
                }
            })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.addOdometerTag(
                vehicleId
            ),
            addOdometerHistoryRequestListener
        )
        // The distance is sent as given. The updated odometer reaches the caller only through the
        // listener, read back from the database.
        OdometerManagerRequest().addCarDistance(vehicleId, distance)
    }

    /**
     * <p>Use this function to change the beacon of a given vehicle.
     * This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>. </p>
     *
     * @param beacon: the new beacon. It should not be null.
     * @param vehicle: the vehicle where the beacon will be replaced. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun changeBeaconToVehicle(
        beacon: Beacon,
        vehicle: Vehicle,
        listener: VehicleChangeBeaconQueryListener
    ) {
        // This listener receives neither the beacon nor the vehicle. The only link between the
        // response and this call is the tag built from both.
        val changeBeaconRequestListener = ChangeBeaconRequestListener(object : BeaconStatusCallback {
            override fun onStatusResult(status: VehicleBeaconStatus) {
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.changeBeaconTag(beacon, vehicle)
                )
                listener.onResponse(status)
            }
        })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.changeBeaconTag(beacon, vehicle),
            changeBeaconRequestListener
        )

        VehicleManagerHelper().changeBeaconToVehicle(beacon, vehicle)
    }

    /**
     * <p>Use this function to delete an odometer history of a given vehicle.</p>
     *
     * The listener returns the resulting status of the query &lt;OdometerDeleteHistoryStatus&gt;, the vehicle odometer and its remaining histories.
     *
     * @param vehicleId: the id of the vehicle.
     * @param historyId: the id of the odometer history to delete.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun deleteOdometerHistory(
        vehicleId: String,
        historyId: Int,
        listener: OdometerDeleteHistoryQueryListener
    ) {
        val deleteOdometerHistoryRequestListener =
            DeleteOdometerHistoryRequestListener(vehicleId, historyId,
                object : OdometerDeleteHistoryListener {
                    override fun onStatus(status: OdometerDeleteHistoryStatus) {
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.deleteOdometerHistoryTag(
                                vehicleId,
                                historyId
                            )
                        )
                        // The listener gets the histories that remain in the local database after
                        // the request has been handled, whatever the status.
                        val odometer = DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne()
                        val listHistories =
                            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
                        listener.onResponse(
                            status,
                            odometer,
                            listHistories
                        )
                    }
                })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.deleteOdometerHistoryTag(vehicleId, historyId),
            deleteOdometerHistoryRequestListener
        )
        OdometerManagerRequest().deleteOdometerHistory(vehicleId, historyId)
    }

    /**
     * <p>Use this function to delete a vehicle. The listener returns &lt;VehicleManagerStatus&gt; to resume the operation status.</p>
     */

    fun deleteVehicle(
        vehicle: Vehicle,
        listener: VehicleDeleteQueryListener
    ) {
        // The tag is built from the vehicle being deleted, and the same vehicle object is used
        // again to unregister.
        val vehicleDeleteListener = VehicleDeleteListener(vehicle, object : DeleteVehicleListener {
            override fun notifyStatus(status: VehicleManagerStatus) {
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.deleteVehicleTag(vehicle)
                )
                listener.onResponse(status)
            }
        })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.deleteVehicleTag(vehicle),
            vehicleDeleteListener
        )

        VehicleManagerHelper().deleteVehicle(vehicle)
    }

    /**
     * The function <b>getVehiclesOrderByNameAsc</b> returns the vehicles ordered by name in ascending order, in accordance with the synchronization type passed as a parameter:
     *
     * <ul>
     * <li>DEFAULT: the local records are synchronized with the server from the last update date, which is stored and managed by DriveKit.</li>
     * <li>CACHE: only the local records are returned.</li>
     * </ul>
     *
     * The result of this function is a status for synchronization &lt;VehicleSyncStatus&gt; and a list of vehicles &lt;Vehicle&gt;.
     *
     */

    @JvmOverloads
    fun getVehiclesOrderByNameAsc(
        listener: VehicleListQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        // Sorting is done by the database query. This function only chooses the query and passes
        // it on to executeVehiclesQuery.
        executeVehiclesQuery(
            DbVehicleAccess.findVehiclesOrderByNameAsc(),
            listener,
            type
        )
    }

    /**
     * <p>Use this function to get the odometer &lt;VehicleOdometer&gt; and its histories of a given vehicle, in accordance with the synchronization type passed as a parameter.</p>
     *
     * @param vehicleId: the id of the vehicle.
     * @param listener: the listener which will inform you about the status of the request.
     * @param type: DEFAULT synchronizes with the server, CACHE only reads the local records.
     *
     */

    @JvmOverloads
    fun getOdometer(
        vehicleId: String,
        listener: OdometerSyncQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        // The CACHE branch answers synchronously on the calling thread. The DEFAULT branch answers
        // later, from the networking callback.
        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncOdometerRequestListener =
                    SyncOdometerRequestListener(vehicleId, object : OdometerSyncListener {
                        override fun onStatus(status: OdometerSyncStatus) {
                            NetworkingTaskManager.unregisterRequestListener(
                                VehicleRequestHelper.syncOdometerTag(
                                    vehicleId
                                )
                            )
                            val odometer =
                                DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne()
                            val listHistories =
                                DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()

                            listener.onResponse(
                                status,
                                odometer,
                                listHistories
                            )
                        }
                    })
                // The tag depends only on vehicleId, so concurrent odometer syncs for the same
                // vehicle share a tag.
                NetworkingTaskManager.registerRequestListener(
                    VehicleRequestHelper.syncOdometerTag(vehicleId),
                    syncOdometerRequestListener
                )
                OdometerManagerRequest().getVehicleOdometer(vehicleId)
            }
            SynchronizationType.CACHE -> {
                // No request is made here. The status is always CACHE_DATA_ONLY, and the data is
                // whatever the local database holds.
                val odometer = DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne()
                val listHistories = DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
                listener.onResponse(
                    OdometerSyncStatus.CACHE_DATA_ONLY,
                    odometer,
                    listHistories
                )
            }
        }
    }

    /**
     * <p>This function gets the beacon associated to the <b>uniqueId</b> passed as parameter. You will get the result through the <b>listener</b>.</p>
     *
     */

    fun getBeaconByUniqueId(uniqueId: String, listener: VehicleGetBeaconQueryListener){
        // The tag is built from uniqueId alone. The listener learns the beacon only from the
        // response.
        val getBeaconIdRequestListener = GetBeaconIdRequestListener(
            object: BeaconInfoListener {
                override fun onInfoResult(status: VehicleBeaconInfoStatus, beacon: Beacon) {
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.getBeaconTag(uniqueId)
                    )
                    listener.onResponse(status, beacon)
                }
            }
        )
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.getBeaconTag(uniqueId),
            getBeaconIdRequestListener
        )
        VehicleManagerHelper().getBeaconByUniqueId(uniqueId)
    }

    /**
     * <p>Use this function to remove the beacon of a given vehicle.</p>
     * @param vehicle: The vehicle where the beacon will be removed. It should not be null.
     * @param listener: The listener which will inform you about the status of the request.
     *
     */

    fun removeBeaconToVehicle(
        vehicle: Vehicle,
        listener: VehicleRemoveBeaconQueryListener
    ) {
        // The tag depends only on the vehicle, since no beacon is passed in for removal.
        val removeBeaconRequestListener = RemoveBeaconRequestListener(vehicle, object: BeaconRemoveListener{
            override fun onRemoveResult(status: VehicleBeaconRemoveStatus) {
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.removeBeaconTag(vehicle)
                )
                listener.onResponse(status)
            }
        })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.removeBeaconTag(vehicle),
            removeBeaconRequestListener
        )

        VehicleManagerHelper().removeBeaconToVehicle(vehicle)
    }

    /**
     * <p>Use this function to remove the bluetooth device associated to a given vehicle.<p/>
     * <p>This function requests an asynchronous query to DriveKit Cloud. You will get the result through the <b>listener</b>.<p/>
     *
     * @param vehicle: the vehicle where the bluetooth device will be removed. It should not be null.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun removeBluetoothToVehicle(
        vehicle: Vehicle,
        listener: VehicleRemoveBluetoothQueryListener
    ) {
        // The tag depends only on the vehicle, since no Bluetooth device is passed in for removal.
        val removeBluetoothRequestListener =
            RemoveBluetoothRequestListener(vehicle, object : VehicleRemoveBluetoothStatusListener {
                override fun onStatus(status: VehicleRemoveBluetoothStatus) {
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.removeBluetoothTag(vehicle)
                    )
                    listener.onResponse(status)
                }
            })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.removeBluetoothTag(vehicle),
            removeBluetoothRequestListener
        )

        VehicleManagerHelper().removeBluetoothToVehicle(vehicle)
    }

    /**
     * <p>Use this function to remove a listener which was added through the function <b>addListener</b>.<p/>
     *
     */

    fun removeListener(listener: DriveKitVehicleListener) {
        // An explicit iterator is used so entries can be removed while the list is being walked
        // without a ConcurrentModificationException.
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val vehicleListener = iterator.next()
            val savedListener = vehicleListener.get()
            // Comparison is by identity, so only the exact instance passed in is removed, never an
            // equal but distinct object. If the same instance was added more than once, every copy
            // is removed.
            if (savedListener != null && savedListener === listener) {
                iterator.remove()
            }
        }
    }

    /**
     * <p>Use this function to get the odometer histories query.</p>
     *@return <b>WhereReference</b>WhereReference
     */

    fun odometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> {
        // The query is returned without being executed, so the caller can add conditions before
        // running it.
        return DbVehicleAccess.odometerHistoriesQuery()
    }

    /**
     * <p>Use this function to rename a vehicle.</p>
     *
     *@param name: The new name of the vehicle.
     *@param vehicle Vehicle to rename.
     *@param listener listener which will inform you about the status of the request.
     */

    fun renameVehicle(
        name: String,
        vehicle: Vehicle,
        listener: VehicleRenameQueryListener
    ) {
        val vehicleRenameListener =
            VehicleRenameListener(
                vehicle,
                name,
                object : VehicleRenameCallback {
                    override fun notifyStatus(status: VehicleManagerStatus) {
                        // The tag includes the new name, so two renames of one vehicle to
                        // different names do not share a registration.
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.renameVehicleTag(
                                name,
                                vehicle
                            )
                        )
                        listener.onResponse(status)
                    }
                })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.renameVehicleTag(name, vehicle),
            vehicleRenameListener
        )

        VehicleManagerHelper().renameVehicle(name, vehicle)
    }

    /**
     * <p>Use this function to get the odometer query.</p>
     *@return <b>WhereReference</b>WhereReference
     */

    fun odometerQuery(): WhereReference<VehicleOdometer> {
        // The query is returned without being executed, so the caller can add conditions before
        // running it.
        return DbVehicleAccess.odometerQuery()
    }

    /**
     * <p>Use this function to update the beacon's battery level.</p>
     *
     * @param beacon : The beacon whose battery level is updated.
     *
     * @param batteryLevel : The beacon's battery level.
     *
     * @param listener listener which will inform you about the status of the request
     *
     */

    fun updateBeaconBatteryLevel(
        beacon: Beacon,
        batteryLevel: Int,
        listener: VehicleUpdateBeaconBatteryLevelQueryListener
    ) {
        val beaconBatteryRequestListener = BeaconBatteryRequestListener(
            object: BeaconBatteryListener {
                override fun onBatteryResult(status: VehicleBeaconBatteryStatus) {
                    // The tag includes the battery level, so updates for the same beacon with
                    // different levels are registered separately. Unregistering must use the same
                    // level.
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.beaconBatteryLevelUpdateTag(beacon, batteryLevel)
                    )
                    listener.onResponse(status)
                }
            }
        )
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.beaconBatteryLevelUpdateTag(beacon, batteryLevel),
            beaconBatteryRequestListener
        )
        VehicleManagerHelper().sendBeaconBatteryLevel(beacon, batteryLevel)
    }

    /**
     * <p>Use this function to update the vehicle detection mode.</p>
     * <p>Only one vehicle can use the GPS detection mode. If another vehicle already uses it, its detection mode is set to DISABLED when <b>forceGPSVehicleUpdate</b> is true, otherwise the listener returns GPS_MODE_ALREADY_EXISTS.</p>
     */

    fun updateDetectionMode(
        vehicle: Vehicle,
        detectionMode: DetectionMode,
        listener: VehicleUpdateDetectionModeQueryListener,
        forceGPSVehicleUpdate: Boolean = false
    ) {
        // Only GPS is limited to one vehicle. Every other detection mode goes straight to a single
        // update with no lookup.
        if (detectionMode == DetectionMode.GPS) {
            // The vehicle being updated is excluded, so setting GPS on the vehicle that already
            // uses GPS does not count as a conflict and takes the single-update path.
            val list = DbVehicleAccess.findVehiclesByDetectionMode(DetectionMode.GPS).execute()
                .filter { it.vehicleId != vehicle.vehicleId }
            if (list.isNotEmpty()) {
                if (forceGPSVehicleUpdate) {
                    // Only the first other GPS vehicle is passed on to be set to DISABLED. Both
                    // changes go out as one combined request under one tag.
                    updateTwoDetectionModes(
                        vehicle,
                        DetectionMode.GPS,
                        list.first(),
                        DetectionMode.DISABLED,
                        listener
                    )
                } else {
                    // No request is sent on this path. The listener is answered at once, on the
                    // calling thread.
                    listener.onResponse(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS)
                }
            } else {
                updateOneDetectionMode(vehicle, detectionMode, listener)
            }
        } else {
            updateOneDetectionMode(vehicle, detectionMode, listener)
        }
    }

    private fun updateOneDetectionMode(
        vehicle: Vehicle,
        detectionMode: DetectionMode,
        listener: VehicleUpdateDetectionModeQueryListener
    ) {
        val detectionModeEditListener =
            DetectionModeEditListener(vehicle,
                detectionMode,
                object : DetectionModeCallback {
                    override fun notifyStatus(status: DetectionModeStatus) {
                        // The tag pairs the vehicle with the requested mode, so requests for
                        // different modes on one vehicle are kept apart.
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.updateDetectionModeTag(
                                vehicle,
                                detectionMode
                            )
                        )
                        listener.onResponse(status)
                    }
                })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.updateDetectionModeTag(vehicle, detectionMode),
            detectionModeEditListener
        )

        VehicleManagerHelper().updateDetectionMode(vehicle, detectionMode)
    }

    private fun updateTwoDetectionModes(
        vehicle1: Vehicle,
        detectionMode1: DetectionMode,
        vehicle2: Vehicle,
        detectionMode2: DetectionMode,
        listener: VehicleUpdateDetectionModeQueryListener
    ) {
        // This local named listeners hides the object's listeners property inside this function.
        // Inside this function, a use of listeners means the SwapDetectionModesListener, not the
        // weak listener list.
        val listeners = SwapDetectionModesListener(
            vehicle1,
            detectionMode1,
            vehicle2,
            detectionMode2,
            object : DetectionModeCallback {
                override fun notifyStatus(status: DetectionModeStatus) {
                    // The tag is built from all four arguments in the same order as at
                    // registration. Any change to the order gives a different tag and leaves the
                    // listener registered.
                    NetworkingTaskManager.unregisterRequestListener(
                        VehicleRequestHelper.updateTwoDetectionModesTag(
                            vehicle1,
                            detectionMode1,
                            vehicle2,
                            detectionMode2
                        )
                    )
                    listener.onResponse(status)
                }
            })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.updateTwoDetectionModesTag(
                vehicle1,
                detectionMode1,
                vehicle2,
                detectionMode2
            ),
            listeners
        )
        VehicleManagerHelper().updateTwoDetectionModes(vehicle1, detectionMode1, vehicle2, detectionMode2)
    }


    /**
     * <p>Use this function to update an odometer history &lt;VehicleOdometerHistory&gt; of a given vehicle.</p>
     * <p>The listener returns the resulting status of the query &lt;OdometerUpdateHistoryStatus&gt;, the vehicle odometer and its histories.</p>
     *
     * @param vehicleId: the id of the vehicle.
     * @param historyId: the id of the odometer history to be updated.
     * @param distance: the new distance.
     * @param listener the listener which will inform you about the status of the request.
     *
     */

    fun updateOdometerHistory(
        vehicleId: String,
        historyId: Int,
        distance: Double,
        listener: OdometerUpdateHistoryQueryListener
    ) {
        val updateOdometerHistoryRequestListener =
            UpdateOdometerHistoryRequestListener(vehicleId, historyId,
                object : OdometerUpdateHistoryListener {
                    override fun onStatus(status: OdometerUpdateHistoryStatus) {
                        NetworkingTaskManager.unregisterRequestListener(
                            VehicleRequestHelper.updateOdometerHistoryTag(
                                vehicleId,
                                historyId
                            )
                        )
                        // As with add and delete, the result is read from the local database
                        // rather than built from the distance that was passed in.
                        val odometer =
                            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne()
                        val listHistories =
                            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
                        listener.onResponse(
                            status,
                            odometer,
                            listHistories
                        )
                    }
                })
        NetworkingTaskManager.registerRequestListener(
            VehicleRequestHelper.updateOdometerHistoryTag(vehicleId, historyId),
            updateOdometerHistoryRequestListener
        )
        OdometerManagerRequest().updateOdometerHistory(vehicleId, historyId, distance)
    }

    /**
     * <p>Use this function to get the vehicle query&lt;Vehicle&gt;</p>.
     *@return <b>WhereReference</b>WhereReference
     */

    fun vehiclesQuery(): WhereReference<Vehicle> {
        // The query is returned without being executed, so the caller can add conditions before
        // running it.
        return DbVehicleAccess.vehiclesQuery()
    }


    /**
     * Runs the given vehicles query; with the DEFAULT type the vehicles are synchronized with the server first.
     */
    fun executeVehiclesQuery(
        query: ExecutableQuery<Vehicle>,
        listener: VehicleListQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (type) {
            SynchronizationType.DEFAULT -> {
                // The tag is fixed, so every DEFAULT vehicle sync shares one registration and one
                // vehicleSyncRequestListener. The unregister in notifyCompleted must use the same
                // string.
                val infoRequestTag = "drive-kit-vehicle-sync-id"
                val syncCallback = object:VehicleSyncCallback {
                    override fun notifyCompleted(success: Boolean) {
                        NetworkingTaskManager.unregisterRequestListener(
                            infoRequestTag
                        )

                        // The list is copied before iterating, so a listener that calls
                        // addListener or removeListener inside vehiclesUpdated does not change the
                        // list being walked. Entries whose referent has been collected return null
                        // from get() and are skipped.
                        for (listener in listeners.toList()) {
                            val driveKitListener = listener.get()
                            driveKitListener?.vehiclesUpdated()
                        }
                        // The shared callback is cleared only after every registered listener has
                        // been told, so the next DEFAULT sync can register its own callback.
                        // vehiclesUpdated listeners are always notified before this caller's
                        // listener gets its result.
                        vehicleSyncRequestListener.registerListener(null)
                        val status = if (success){
                            VehicleSyncStatus.NO_ERROR
                        } else {
                            VehicleSyncStatus.FAILED_TO_SYNC_VEHICLES_CACHE_ONLY
                        }
                        // The query runs only after the sync has finished, so a successful sync is
                        // reflected in the result. On failure the same query still returns
                        // whatever is stored locally, under FAILED_TO_SYNC_VEHICLES_CACHE_ONLY.
                        listener.onResponse(status, query.execute())
                    }
                }

                // The shared listener is registered under the tag before the sync request is sent,
                // so a response that arrives early can still be routed to it.
                NetworkingTaskManager.registerRequestListener(
                    infoRequestTag,
                    vehicleSyncRequestListener
                )

                // The sync request is only sent when the callback could be registered.
                val listenerRegistered = vehicleSyncRequestListener.registerListener(syncCallback)
                if (listenerRegistered) {
                    VehicleManagerHelper().activeSyncVehicles()
                }
            }
            // No sync and no listener registration happen here. The query runs on the calling
            // thread and the result is reported as CACHE_DATA_ONLY.
            SynchronizationType.CACHE ->
                listener.onResponse(VehicleSyncStatus.CACHE_DATA_ONLY, query.execute())
        }
    }
}
