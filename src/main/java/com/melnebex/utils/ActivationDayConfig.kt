/*
 * Pairs one day with its working-hours trip status and its start and end times, stored as Doubles.
 */
package com.melnebex.utils

import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus

internal data class ActivationDayConfig(val day: DKDay, val tripStatus: DKWorkingHoursTimeSlotStatus, val startTime: Double, val endTime: Double)
