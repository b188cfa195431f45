/*
 * Builds and queues every vehicle-related network request. Each method picks an HTTP method, a URL
 * and a tag from VehicleRequestHelper and wraps its arguments in a request body where one is
 * needed. It then hands them to send, which passes them on to NetworkingTaskManager.addRequest. No
 * method here waits for or reads a response; results arrive through the RequestListener
 * subclasses. The sync request alone goes straight to addRequest with a lastupdate value that
 * VehicleSyncListener writes back after each successful sync.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.VehicleRequestHelper
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import java.io.Serializable

/**
 * The internal constructor keeps code outside this module from creating instances.
 * Each call queues one request under the tag its caller has registered a listener with.
 */
class VehicleManagerHelper internal constructor() {

    /**
     * The body carries liteConfig and the dqIndex from characteristics.base, and the name feeds
     * both the body and the tag. No id is sent, because CarVehicleCreateListener takes it from the
     * reply.
     */
    internal fun createCarVehicle(carCharacteristics: CarCharacteristics, name: String, detectionMode: DetectionMode, liteConfig: Boolean) =
        send(Method.POST, VehicleRequestHelper.buildVehicleBaseUrl(),
            VehicleRequestHelper.addCharacteristicTag(carCharacteristics.base, name),
            CreateCarVehicleRequest(liteConfig, detectionMode.name, carCharacteristics.base.dqIndex, name, VehicleType.CAR.name))

    /**
     * Same shape as the car request but without liteConfig, and the body holds no ptac.
     */
    internal fun createTruckVehicle(truckCharacteristics: TruckCharacteristics, name: String, detectionMode: DetectionMode) =
        send(Method.POST, VehicleRequestHelper.buildVehicleBaseUrl(),
            VehicleRequestHelper.addCharacteristicTag(truckCharacteristics.base, name),
            CreateTruckVehicleRequest(detectionMode.name, truckCharacteristics.base.dqIndex, name, VehicleType.TRUCK.name))

    /**
     * The caller-chosen id goes into both the body and the tag, and the same id must reach
     * CustomVehicleCreateListener.
     */
    internal fun createCustomVehicle(characteristics: VehicleCharacteristics, name: String, id: String) =
        send(Method.POST, VehicleRequestHelper.buildCustomVehicleUrl(), VehicleRequestHelper.addVehicleTag(id),
            CreateCustomCarVehicleRequest(name, id, characteristics))

    /**
     * No body; the vehicle is identified only through the URL.
     */
    internal fun deleteVehicle(vehicle: Vehicle) =
        send(Method.DELETE, VehicleRequestHelper.buildVehicleUrl(vehicle), VehicleRequestHelper.deleteVehicleTag(vehicle))

    internal fun renameVehicle(name: String, vehicle: Vehicle) =
        send(Method.PUT, VehicleRequestHelper.buildVehicleNameUrl(vehicle), VehicleRequestHelper.renameVehicleTag(name, vehicle),
            VehicleNameRequest(name))

    /**
     * The vehicle id appears in the body as well as in the URL built from the vehicle.
     */
    internal fun updateDetectionMode(vehicle: Vehicle, detectionMode: DetectionMode) =
        send(Method.PUT, VehicleRequestHelper.buildDetectionModeUrl(vehicle),
            VehicleRequestHelper.updateDetectionModeTag(vehicle, detectionMode),
            VehicleDetectionModeRequest(vehicle.vehicleId, detectionMode.name))

    /**
     * arrayListOf is used because the body parameter is Serializable?, which ArrayList implements
     * and the List type does not; both modes travel in one request.
     */
    internal fun updateTwoDetectionModes(vehicle1: Vehicle, detectionMode1: DetectionMode, vehicle2: Vehicle, detectionMode2: DetectionMode) =
        send(Method.PUT, VehicleRequestHelper.buildDetectionModesUrl(),
            VehicleRequestHelper.updateTwoDetectionModesTag(vehicle1, detectionMode1, vehicle2, detectionMode2),
            arrayListOf(VehicleDetectionModeRequest(vehicle1.vehicleId, detectionMode1.name),
                VehicleDetectionModeRequest(vehicle2.vehicleId, detectionMode2.name)))

    /**
     * A null beacon code is sent as an empty string rather than left out.
     */
    internal fun addBeaconToVehicle(beacon: Beacon, vehicle: Vehicle) =
        send(Method.PUT, VehicleRequestHelper.buildAddBeaconUrl(vehicle), VehicleRequestHelper.addBeaconTag(beacon, vehicle),
            AddBeaconRequest(beacon.major, beacon.minor, beacon.proximityUuid, beacon.code ?: ""))

    internal fun changeBeaconToVehicle(beacon: Beacon, vehicle: Vehicle) =
        send(Method.PUT, VehicleRequestHelper.buildChangeBeaconUrl(vehicle), VehicleRequestHelper.changeBeaconTag(beacon, vehicle),
            ChangeBeaconRequest(beacon.major, beacon.minor, beacon.proximityUuid, beacon.code ?: ""))

    /**
     * Removing a beacon uses PUT with no body, while removing Bluetooth uses DELETE.
     */
    internal fun removeBeaconToVehicle(vehicle: Vehicle) =
        send(Method.PUT, VehicleRequestHelper.buildRemoveBeaconUrl(vehicle), VehicleRequestHelper.removeBeaconTag(vehicle))

    /**
     * A null MAC address is sent as an empty string; the name is passed as is.
     */
    internal fun addBluetoothToVehicle(bluetooth: Bluetooth, vehicle: Vehicle) =
        send(Method.PUT, VehicleRequestHelper.buildBluetoothUrl(vehicle), VehicleRequestHelper.addBluetoothTag(bluetooth, vehicle),
            AddBluetoothRequest(bluetooth.macAddress ?: "", bluetooth.name))

    internal fun removeBluetoothToVehicle(vehicle: Vehicle) =
        send(Method.DELETE, VehicleRequestHelper.buildVehicleBluetoothUrl(vehicle), VehicleRequestHelper.removeBluetoothTag(vehicle))

    /**
     * The beacon is identified by UUID, major and minor, not by its unique id.
     */
    internal fun sendBeaconBatteryLevel(beacon: Beacon, batteryLevel: Int) =
        send(Method.PUT, VehicleRequestHelper.buildBeaconBatteryLevelUrl(),
            VehicleRequestHelper.beaconBatteryLevelUpdateTag(beacon, batteryLevel),
            BeaconBatteryLevelRequest(beacon.proximityUuid, beacon.major, beacon.minor, batteryLevel))

    /**
     * A GET with no body; the unique id goes into both the URL and the tag.
     */
    internal fun getBeaconByUniqueId(uniqueId: String) =
        send(Method.GET, VehicleRequestHelper.buildBeaconUrl(uniqueId), VehicleRequestHelper.getBeaconTag(uniqueId))

    /**
     * Asks for the vehicles changed since the last successful sync (0 the first time).
     */
    internal fun activeSyncVehicles() =
        NetworkingTaskManager.addRequest(Method.GET, VehicleRequestHelper.buildVehiclesUrl(), "drive-kit-vehicle-sync-id", null,
            mapOf("lastupdate" to DriveKitSharedPreferencesUtils.getLong("drivekit-vehicles-last-update-date").toString()),
            null, true)

    /**
     * send fixes the fourth and fifth arguments to null and the last to true for every call.
     * activeSyncVehicles calls addRequest directly because it needs the fifth argument for its
     * lastupdate map.
     */
    private fun send(method: Method, url: String, tag: String, body: Serializable? = null) =
        NetworkingTaskManager.addRequest(method, url, tag, null, null, body, true)
}
