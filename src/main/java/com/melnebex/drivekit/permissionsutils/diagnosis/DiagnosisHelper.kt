/*
 * Reads the live state of location, Bluetooth, network and battery optimization from system
 * services. Each call queries again and nothing is cached. A missing service counts as off.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import androidx.core.location.LocationManagerCompat
import com.melnebex.drivekit.permissionsutils.diagnosis.model.PermissionStatus
import com.melnebex.drivekit.permissionsutils.diagnosis.model.SensorType

/** State of the phone's sensors, network and battery settings that trip recording rests on. */
object DiagnosisHelper {

    /**
     * The when is an expression over SensorType, so a new SensorType value will not compile until
     * it gets a branch here.
     */
    fun isSensorActivated(context: Context, sensorType: SensorType): Boolean = when (sensorType) {
        // The nullable cast and == true turn a missing LocationManager into false;
        // LocationManagerCompat does the enabled check across API levels.
        SensorType.GPS -> (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)
            ?.let { LocationManagerCompat.isLocationEnabled(it) } == true
        // A device without a Bluetooth adapter has a null adapter, which gives false.
        SensorType.BLUETOOTH -> (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
            ?.adapter?.isEnabled == true
    }

    /**
     * activeNetworkInfo is deprecated, hence the suppression. No active network gives false, and a
     * connected network shows a link exists, not that any server answers.
     */
    @Suppress("DEPRECATION")
    fun isNetworkReachable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

    fun getBatteryOptimizationsStatus(context: Context): PermissionStatus {
        // Battery optimizations start with Android M, so older devices are always valid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return PermissionStatus.VALID
        // This cast is not nullable, so unlike the other checks a missing power service would
        // throw.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (powerManager.isIgnoringBatteryOptimizations(context.packageName)) PermissionStatus.VALID else PermissionStatus.NOT_VALID
    }
}
