/*
 * Single-method contract that starts the vehicle list screen from a given Context.
 */
package com.melnebex.drivekit.common.ui.navigation

import android.content.Context

interface VehicleUIEntryPoint {
    fun startVehicleListActivity(context: Context)
}
