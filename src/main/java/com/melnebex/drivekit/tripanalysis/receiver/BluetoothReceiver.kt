/*
 * Turns Bluetooth link-layer connect and disconnect broadcasts into trip start triggers for the
 * recorder. Each broadcast must pass three gates in order: the SDK and trip analysis are
 * configured and Bluetooth permissions are granted, auto start or potential-trip monitoring is on,
 * and the intent carries a device. A device found in the configured Bluetooth list starts with
 * StartMode.BLUETOOTH on connect. An unlisted device starts with StartMode.UNKNOWN_BLUETOOTH only
 * on connect and only when its device class is 1056 or 1032. Disconnects are only logged.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.melnebex.drivekit.tripanalysis.utils.BatteryOptimizationUtils

class BluetoothReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The extra may be missing, so device can be null; the device != null check below then
        // ends handling with no trigger.
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        val action = intent.action
        if (DriveKit.isConfigured() && BluetoothUtils.hasBluetoothPermissions() && DriveKitTripAnalysis.isConfigured()) {
            if ((TripAnalysisConfig.autoStartActivate || TripAnalysisConfig.monitorPotentialTripStart) && device != null) {
                val bluetoothDevice = BluetoothUtils.toBluetoothData(device)
                // Membership is checked with contains on the converted data, so matching depends
                // on that type's equality and not on the platform BluetoothDevice.
                if (DriveKitTripAnalysis.getConfig().allBluetoothDevices.contains(bluetoothDevice)) {
                    if (action == BluetoothDevice.ACTION_ACL_CONNECTED) {
                        DriveKitLog.i("DriveKit Trip Analysis", "BluetoothReceiver : device connected ${bluetoothDevice.macAddress} / ${device.name} / ${device.bluetoothClass?.deviceClass}")

                        // The potential-trip notice fires whenever either mode is on. The real
                        // start below also needs autoStartActivate and battery optimization
                        // disabled, so with only monitorPotentialTripStart on, no recording
                        // starts.
                        TripRecorder.triggerPotentialTripStart(StartMode.BLUETOOTH)
                        if (TripAnalysisConfig.autoStartActivate && BatteryOptimizationUtils.isBatteryOptimizationDisabled()) {
                            TripRecorder.state.triggerStart(StartMode.BLUETOOTH)
                        }
                        // The device is stored after both triggers, whether or not triggerStart
                        // ran.
                        TripRecorder.bluetoothDevice = BluetoothDeviceData(bluetoothDevice.macAddress, bluetoothDevice.name)
                    } else if (action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                        DriveKitLog.i("DriveKit Trip Analysis", "BluetoothReceiver : device disconnected : ${bluetoothDevice.macAddress} / ${device.name}")
                    }
                } else {
                    DriveKitLog.i("DriveKit Trip Analysis", "BluetoothReceiver : Device not registered ${bluetoothDevice.macAddress} / ${device.name} / ${device.bluetoothClass?.deviceClass}")
                    // A device with no Bluetooth class gives null here, which skips the
                    // unknown-device path entirely.
                    val deviceType = device.bluetoothClass?.deviceClass
                    if (action == BluetoothDevice.ACTION_ACL_CONNECTED && deviceType != null &&
                        (deviceType == 1056 || deviceType == 1032)
                    ) {
                        TripRecorder.triggerPotentialTripStart(StartMode.UNKNOWN_BLUETOOTH)
                        if (TripAnalysisConfig.autoStartActivate && BatteryOptimizationUtils.isBatteryOptimizationDisabled()) {
                            TripRecorder.state.triggerStart(StartMode.UNKNOWN_BLUETOOTH)
                        }
                        TripRecorder.bluetoothDevice = BluetoothDeviceData(bluetoothDevice.macAddress, bluetoothDevice.name)
                    }
                }
            }
        }
    }
}
