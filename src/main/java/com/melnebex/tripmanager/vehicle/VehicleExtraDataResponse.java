package com.melnebex.tripmanager.vehicle;

/**
 * Reply to the vehicle extra data call; nothing of it is read.
 */
public class VehicleExtraDataResponse {
}
