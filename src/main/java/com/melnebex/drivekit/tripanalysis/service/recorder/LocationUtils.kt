package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Context
import android.os.PowerManager
import com.melnebex.drivekit.core.DriveKit

/**
 * Gives, at each fix, the screen state recorded with it: 1 while the screen is off, else 0.
 */
class LocationUtils {

    fun latestValue(): Short {
        val powerManager = DriveKit.applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return if (powerManager != null && !powerManager.isInteractive) 1 else 0
    }
}
