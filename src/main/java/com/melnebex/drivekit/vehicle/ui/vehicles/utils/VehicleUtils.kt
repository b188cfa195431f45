/*
 * Derives each vehicle's display name and returns all stored vehicles sorted by that name,
 * ignoring case.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.utils

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

class VehicleUtils {

    /** The vehicle's name; without one, its brand and model; without those, a default name. */
    fun buildFormattedName(context: Context, vehicle: Vehicle): String {
        val name = vehicle.name
        if (!name.isNullOrBlank()) return name
        // Null parts are dropped before joining, so a brand with no model gives just the brand; if
        // both are null the result is an empty string, which falls through to the default name.
        val brandModel = listOfNotNull(vehicle.brand, vehicle.model).joinToString(" ").trim()
        return brandModel.ifEmpty { context.getString(R.string.dk_vehicle_default_name) }
    }

    fun fetchVehiclesOrderedByDisplayName(context: Context): List<Vehicle> =
        DbVehicleAccess.findVehicles().execute().sortedBy { buildFormattedName(context, it).lowercase() }
}
