/*
 * Callback that receives a loaded list of trips.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.drivekit.driverdata.model.DKTrip;

import java.util.List;

public interface TripsDataListener {
    void onTripsLoaded(List<DKTrip> trips);
}
