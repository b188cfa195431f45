/*
 * Rebuilds trip-analysis vehicle settings whenever the vehicle database reports a change.
 * onVehicleUpdated loads every stored vehicle and splits them by detection mode. On every update,
 * it pushes beacon and Bluetooth identifiers to DriveKitTripAnalysis. Only when
 * TripAnalysisConfig.vehiclesConfigTakeover is true does it also set the beacon-required flag, the
 * GPS vehicle and auto-start, in that order.
 */
package com.melnebex.drivekit.tripanalysis.listener

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.databaseutils.entity.DetectionMode

class VehicleUpdateConfigListener : DbVehicleAccess.VehicleUpdateListener {

    override fun onVehicleUpdated() {
        val takeover = TripAnalysisConfig.vehiclesConfigTakeover
        val vehicles = DbVehicleAccess.findVehicles().execute()

        // Only the first GPS-mode vehicle is used; any further GPS vehicles are ignored.
        val gpsVehicle = vehicles.firstOrNull { it.detectionMode == DetectionMode.GPS }
        // Beacon or Bluetooth vehicles without their device data are dropped here, so the later
        // checks treat them as absent.
        val beaconsVehicles = vehicles.filter { it.detectionMode == DetectionMode.BEACON && it.beacon != null }
        val bluetoothDevicesVehicles = vehicles.filter { it.detectionMode == DetectionMode.BLUETOOTH  && it.bluetooth != null }

        // This runs whether or not takeover is enabled.
        configureBeaconsAndBluetooth(beaconsVehicles, bluetoothDevicesVehicles)

        if (takeover) {
            configureBeaconRequired(gpsVehicle, beaconsVehicles, bluetoothDevicesVehicles)
            configureGPS(gpsVehicle)
            configureAutoStart(gpsVehicle, beaconsVehicles, bluetoothDevicesVehicles)
        }
    }

    private fun configureAutoStart(
        gpsVehicle: Vehicle?,
        beaconsVehicles: List<Vehicle>,
        bluetoothDevicesVehicles: List<Vehicle>
    ) {
        // Auto-start is off only when no vehicle of any of the three modes exists. For example, a
        // single Bluetooth vehicle gives true. The value is saved in the config and passed on
        // alongside the existing autostart and monitoring flags.
        val autoStart =
            !(gpsVehicle == null && beaconsVehicles.isEmpty() && bluetoothDevicesVehicles.isEmpty())
        TripAnalysisConfig.vehicleAutoStart = autoStart
        DriveKitTripAnalysis.activateAutoStart(
            TripAnalysisConfig.autostart,
            autoStart,
            TripAnalysisConfig.monitorPotentialTripStart
        )
    }

    private fun configureBeaconRequired(
        gpsVehicle: Vehicle?,
        beaconsVehicles: List<Vehicle>,
        bluetoothDevicesVehicles: List<Vehicle>
    ) {
        // True only when beacons are the sole detection source. For example, one beacon vehicle
        // with no GPS or Bluetooth vehicle gives true, and adding a GPS vehicle makes it false.
        val beaconRequired = gpsVehicle == null && bluetoothDevicesVehicles.isEmpty() && beaconsVehicles.isNotEmpty()
        DriveKitTripAnalysis.setBeaconRequired(beaconRequired)
    }

    private fun configureBeaconsAndBluetooth(
        beaconsVehicles: List<Vehicle>,
        bluetoothDataVehicles: List<Vehicle>
    ) {
        DriveKitTripAnalysis.setBeaconsVehicles(beaconsVehicles.mapNotNull {
            it.beacon?.let { beacon ->
                BeaconData(beacon.proximityUuid, beacon.major, beacon.minor)
            }
        })
        // A Bluetooth entry with a null macAddress is left out of this list. That vehicle still
        // counts in the auto-start and beacon-required checks.
        DriveKitTripAnalysis.setBluetoothDevicesVehicles(bluetoothDataVehicles.mapNotNull {
            it.bluetooth?.let { bluetoothData ->
                bluetoothData.macAddress?.let { BluetoothData(it, bluetoothData.name) }
            }
        })
    }

    private fun configureGPS(gpsVehicle: Vehicle?) {
        // With no GPS vehicle, a default-constructed Vehicle replaces any previously set one, and
        // the vehicle id is cleared.
        if (gpsVehicle == null) {
            DriveKitTripAnalysis.setVehicle(Vehicle())
            DriveKitTripAnalysis.setVehicleId(null)
        } else {
            DriveKitTripAnalysis.setVehicle(gpsVehicle)
            DriveKitTripAnalysis.setVehicleId(gpsVehicle.vehicleId)
        }
    }
}
