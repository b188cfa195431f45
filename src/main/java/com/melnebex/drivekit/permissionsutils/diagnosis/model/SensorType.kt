/*
 * Sensors the diagnosis follows: GPS and Bluetooth.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis.model

enum class SensorType {
    GPS, BLUETOOTH
}
