package com.melnebex.drivekit.ui.extension

import com.melnebex.drivekit.databaseutils.entity.TransportationMode

/** Every mode but a motorized road vehicle's (unknown, car, moto, truck) is an alternative one. */
fun TransportationMode.isAlternative(): Boolean = this !in listOf(TransportationMode.UNKNOWN,
    TransportationMode.CAR, TransportationMode.MOTO, TransportationMode.TRUCK)
