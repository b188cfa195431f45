/*
 * Builds the endpoint URLs and the tag strings used by the vehicle module's requests. Each URL is
 * the DriveKit base URL, read from the config on every call, then the shared driver API prefix,
 * then a path. Any vehicle id, unique id, history id or dqIndex is inserted exactly as given. Each
 * tag is a fixed prefix joined with hyphens to ids, enum names or free text, so equal inputs
 * always give equal tags. No function keeps state, so they can be called in any order.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics

internal object VehicleRequestHelper {

    /**
     * This prefix sits between the base URL and every path below, so changing it moves all
     * endpoints at once.
     */
    private const val DRIVEKIT_API_V2 = "/v2/drivekit/driver"

    /**
     * This is the only path using singular "/vehicle"; with base URL B it gives
     * "B/v2/drivekit/driver/vehicle", while the next function gives ".../vehicles".
     */
    fun buildVehicleBaseUrl() = "${DriveKit.config.baseUrl}$DRIVEKIT_API_V2/vehicle"
    fun buildVehiclesUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles"
    fun buildCustomVehicleUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/custom/vehicle"
    fun buildVehicleUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}"
    fun buildVehicleNameUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/name"
    fun buildAddBeaconUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/beacon/add"
    fun buildChangeBeaconUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/beacon/change"
    fun buildRemoveBeaconUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/beacon/remove"
    fun buildDetectionModeUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/detectionMode"
    /**
     * Unlike buildDetectionModeUrl, this holds no vehicle id: the path ends in
     * "/vehicles/detectionMode".
     */
    fun buildDetectionModesUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/detectionMode"
    fun buildBluetoothUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/bluetooth"
    /**
     * This returns the same string as buildBluetoothUrl for the same vehicle.
     */
    fun buildVehicleBluetoothUrl(vehicle: Vehicle) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicle.vehicleId}/bluetooth"
    fun buildBeaconBatteryLevelUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/beacons/batteryLevel"
    fun buildBeaconUrl(uniqueId: String) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/beacons/$uniqueId"
    fun buildCarModelUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/car/melnebex/model"
    fun buildCarVersionUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/car/melnebex/version"
    fun buildCarYearUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/car/melnebex/year"
    /**
     * The dqIndex becomes the last path segment, so "123" gives
     * "B/v2/drivekit/driver/car/melnebex/123". buildTruckUrl does the same under "truck".
     */
    fun buildCarUrl(dqIndex: String) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/car/melnebex/$dqIndex"
    fun buildTruckModelUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/truck/melnebex/model"
    fun buildTruckVersionUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/truck/melnebex/version"
    fun buildTruckYearUrl() = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/truck/melnebex/year"
    fun buildTruckUrl(dqIndex: String) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/truck/melnebex/$dqIndex"
    fun buildVehicleOdometerUrl(vehicleId: String) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicleId}/odometer"
    /**
     * The Int history id is written in decimal: vehicleId "v1" with history id 42 gives
     * ".../vehicles/v1/odometer/42". buildOdometerUrl builds the same string.
     */
    fun buildOdometerPathUrl(vehicleId: String, historyId: Int) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicleId}/odometer/$historyId"
    /**
     * This builds the same string as buildVehicleOdometerUrl.
     */
    fun buildOdometerPathUrlById(vehicleId: String) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicleId}/odometer"
    fun buildOdometerUrl(vehicleId: String, historyId: Int) = "${DriveKit.config.baseUrl}${DRIVEKIT_API_V2}/vehicles/${vehicleId}/odometer/$historyId"

    internal fun addVehicleTag(id: String) = "drivekit-vehicle-add-$id"
    /**
     * The new name comes after the vehicle id, so renaming "v1" to "Blue" gives
     * "drivekit-vehicle-rename-v1-Blue", and each distinct name gives a distinct tag.
     */
    internal fun renameVehicleTag(name: String, vehicle: Vehicle) = "drivekit-vehicle-rename-${vehicle.vehicleId}-$name"
    internal fun addOdometerTag(vehicleId: String) = "drivekit-vehicle-add-odometer-$vehicleId"
    internal fun syncOdometerTag(vehicleId: String) = "drivekit-vehicle-sync-odometer-$vehicleId"
    /**
     * Unlike the add and sync odometer tags, the history id comes before the vehicle id: vehicle
     * "v1" with history 42 gives "drivekit-vehicle-update-odometer-history-42-v1". The delete tag
     * follows the same order.
     */
    internal fun updateOdometerHistoryTag(vehicleId: String, historyId: Int) = "drivekit-vehicle-update-odometer-history-$historyId-$vehicleId"
    internal fun deleteOdometerHistoryTag(vehicleId: String, historyId: Int) = "drivekit-vehicle-delete-odometer-history-$historyId-$vehicleId"
    /**
     * This differs from addBeaconTag only in the verb. Beacon major 1, minor 2 on vehicle "v1"
     * gives "drivekit-vehicle-change-beacon-1-2-v1".
     */
    internal fun changeBeaconTag(beacon: Beacon, vehicle: Vehicle) = "drivekit-vehicle-change-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}"
    /**
     * Only the vehicle id is included, so two removals on the same vehicle give the same tag. The
     * same holds for removeBluetoothTag.
     */
    internal fun removeBeaconTag(vehicle: Vehicle) = "drivekit-vehicle-remove-beacon-${vehicle.vehicleId}"
    internal fun addBeaconTag(beacon: Beacon, vehicle: Vehicle) = "drivekit-vehicle-add-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}"
    internal fun addBluetoothTag(bluetooth: Bluetooth, vehicle: Vehicle) = "drivekit-vehicle-add-bluetooth-${bluetooth.macAddress}-${vehicle.vehicleId}"
    internal fun removeBluetoothTag(vehicle: Vehicle) = "drivekit-vehicle-remove-bluetooth-${vehicle.vehicleId}"
    /**
     * This tag holds no vehicle id. Only the beacon's major, minor and the battery level tell two
     * updates apart.
     */
    internal fun beaconBatteryLevelUpdateTag(beacon: Beacon, batteryLevel: Int) = "drivekit-vehicle-update-beacon-battery-level-${beacon.major}-${beacon.minor}-$batteryLevel"
    internal fun deleteVehicleTag(vehicle: Vehicle) = "drivekit-vehicle-delete-${vehicle.vehicleId}"
    /**
     * The detection mode appears by its enum constant name, so setting a different mode on the
     * same vehicle gives a different tag.
     */
    internal fun updateDetectionModeTag(vehicle: Vehicle, detectionMode: DetectionMode) = "drivekit-vehicle-update-detection-mode-${vehicle.vehicleId}-${detectionMode.name}"
    /**
     * The argument order is kept in the tag. Swapping the two vehicle and mode pairs gives a
     * different string. The prefix lacks the "vehicle-" part used by the other vehicle tags.
     */
    internal fun updateTwoDetectionModesTag(vehicle1: Vehicle, detectionMode1: DetectionMode, vehicle2: Vehicle, detectionMode2: DetectionMode) = "drivekit-update-two-detection-modes-${vehicle1.vehicleId}-${detectionMode1.name}-${vehicle2.vehicleId}-${detectionMode2.name}"
    internal fun getBeaconTag(uniqueId: String) = "drivekit-vehicle-get-beacon-$uniqueId"

    /**
     * The car and truck picker tags add one input at each step, in this order: brand name, then
     * engine index or truck type name, then model, then year.
     */
    internal fun getCarModelsTag(brand: VehicleBrand, engineIndex: VehicleEngineIndex) = "drivekit-get-car-models-${brand.name}-${engineIndex.name}"
    internal fun getCarYearsTag(brand: VehicleBrand, engineIndex: VehicleEngineIndex, model: String) = "drivekit-get-car-years-${brand.name}-${engineIndex.name}-${model}"
    internal fun getCarVersionsTag(brand: VehicleBrand, engineIndex: VehicleEngineIndex, model: String, year: String) = "drivekit-get-car-versions-${brand.name}-${engineIndex.name}-${model}-${year}"
    internal fun getCarCharacteristicsTag(dqIndex: String) = "drivekit-get-car-characteristics-$dqIndex"
    internal fun getTruckModelsTag(brand: VehicleBrand, truckType: TruckType) = "drivekit-get-truck-models-${brand.name}-${truckType.name}"
    internal fun getTruckYearsTag(brand: VehicleBrand, truckType: TruckType, model: String) = "drivekit-get-truck-years-${brand.name}-${truckType.name}-${model}"
    internal fun getTruckVersionsTag(brand: VehicleBrand, truckType: TruckType, model: String, year: String) = "drivekit-get-truck-versions-${brand.name}-${truckType.name}-${model}-${year}"
    internal fun getTruckCharacteristicsTag(dqIndex: String) = "drivekit-get-truck-characteristics-$dqIndex"

    /**
     * This shares the "drivekit-vehicle-add-" prefix with addVehicleTag, followed by the dqIndex
     * and then the name.
     */
    internal fun addCharacteristicTag(baseCharacteristics: VehicleBaseCharacteristics, name: String) =
        "drivekit-vehicle-add-${baseCharacteristics.dqIndex}-$name"
}
