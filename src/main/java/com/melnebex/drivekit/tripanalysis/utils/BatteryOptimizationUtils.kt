package com.melnebex.drivekit.tripanalysis.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.melnebex.drivekit.core.DriveKit

object BatteryOptimizationUtils {
    /**
     * Returns true whenever the check is not made: below Android 12, or when ActivityNotFoundException
     * is thrown.
     */
    fun isBatteryOptimizationDisabled(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT

        return if (sdkInt >= Build.VERSION_CODES.S) {
            try {
                // Without an application context the result is false, unlike the other cases.
                val context = DriveKit.applicationContext ?: return false
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val packageName = context.packageName
                powerManager.isIgnoringBatteryOptimizations(packageName)
            } catch (e: ActivityNotFoundException) {
                // On ne sait pas, donc on retourne true par défaut
                true
            }
        } else {
            true // Pour les versions < Android 12, on considère que l’optimisation est désactivée
        }
    }
}
