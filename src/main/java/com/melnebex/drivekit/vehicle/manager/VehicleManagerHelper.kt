package com.melnebex.drivekit.vehicle.manager

/**
 * The internal constructor keeps code outside this module from creating instances.
 */
class VehicleManagerHelper internal constructor()
