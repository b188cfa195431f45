package com.melnebex.drivekit.driverdata.trip

/**
 * Success body of a cities update; its content is not read.
 */
internal class TripCitiesRequestResponse
