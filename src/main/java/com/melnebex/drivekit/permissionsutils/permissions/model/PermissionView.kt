/*
 * Links each on-boarding screen to its title and text strings. From the device's API level and the
 * granted runtime permissions, it works out what the screen still has to request.
 * PermissionActivity requests missingPermissions and uses isGranted to decide when a screen is
 * done.
 */
package com.melnebex.drivekit.permissionsutils.permissions.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper
import com.melnebex.drivekit.permissionsutils.diagnosis.model.PermissionStatus

/** One on-boarding screen per permission the SDK needs. */
enum class PermissionView(@StringRes val title: Int, @StringRes val text: Int) {
    LOCATION(R.string.dk_perm_utils_permissions_location_title, R.string.dk_perm_utils_permissions_location_text),
    ACTIVITY(R.string.dk_perm_utils_permissions_activity_title, R.string.dk_perm_utils_permissions_activity_text),
    BACKGROUND_TASK(R.string.dk_perm_utils_permissions_background_task_title, R.string.dk_perm_utils_permissions_background_task_text),
    NEARBY_DEVICES(R.string.dk_perm_utils_permissions_nearby_devices_title, R.string.dk_perm_utils_permissions_nearby_devices_text);

    /**
     * The runtime permissions still to ask, in the order they are asked: background location can
     * only be asked once the foreground location is granted.
     */
    fun missingPermissions(context: Context): List<String> {
        // Keeps, in their given order, only the permissions not yet granted to this app.
        fun missing(vararg permissions: String) = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        return when (this) {
            LOCATION -> missing(Manifest.permission.ACCESS_FINE_LOCATION).let { foreground ->
                when {
                    // Coarse location is added without a check. With nothing granted, the result
                    // is fine then coarse; once fine is granted on Android 10+, only background
                    // location can remain.
                    foreground.isNotEmpty() -> foreground + Manifest.permission.ACCESS_COARSE_LOCATION
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> missing(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    else -> emptyList()
                }
            }
            // Before Android 10, activity recognition is not asked at runtime, so nothing is
            // missing.
            ACTIVITY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) missing(Manifest.permission.ACTIVITY_RECOGNITION) else emptyList()
            NEARBY_DEVICES -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                missing(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else emptyList()
            // Never lists anything; isGranted checks this screen through the battery optimisation
            // status instead.
            BACKGROUND_TASK -> emptyList()
        }
    }

    fun isGranted(context: Context): Boolean = if (this == BACKGROUND_TASK) {
        DiagnosisHelper.getBatteryOptimizationsStatus(context) == PermissionStatus.VALID
    } else {
        missingPermissions(context).isEmpty()
    }
}
