/*
 * Declares an empty public class with no members or behavior.
 */
package com.melnebex.drivekit.vehicle.picker

class VehiclePickerUtils
