/*
 * Module-internal result whose defaults, -1 and false, apply when a field is not passed to the
 * constructor.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

internal data class CustomVehicleCreateResponse(val errorCode: Int = -1, val status: Boolean = false) : Serializable
