package com.melnebex.drivekit.driverdata.trip

/**
 * Success body of a trip deletion; its content is not read.
 */
internal class TripDeleteResponse
