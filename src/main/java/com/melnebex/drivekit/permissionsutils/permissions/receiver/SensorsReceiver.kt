/*
 * Turns location-provider and Bluetooth state broadcasts into a SensorType. It then gives the
 * listener that sensor's current state as read by DiagnosisHelper. register subscribes to exactly
 * those two actions; unregistering is left to the caller.
 */
package com.melnebex.drivekit.permissionsutils.permissions.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper
import com.melnebex.drivekit.permissionsutils.diagnosis.model.SensorType

/** Follows the GPS and Bluetooth switches and tells the listener each new state. */
class SensorsReceiver(private val listener: Listener) : BroadcastReceiver() {

    fun interface Listener {
        fun onSensorStateChanged(sensorType: SensorType, activated: Boolean)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action returns without calling the listener.
        val sensorType = when (intent.action) {
            LocationManager.PROVIDERS_CHANGED_ACTION -> SensorType.GPS
            BluetoothAdapter.ACTION_STATE_CHANGED -> SensorType.BLUETOOTH
            else -> return
        }
        // The state is read again from DiagnosisHelper rather than taken from the broadcast's
        // extras.
        listener.onSensorStateChanged(sensorType, DiagnosisHelper.isSensorActivated(context, sensorType))
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter().apply {
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        })
    }
}
