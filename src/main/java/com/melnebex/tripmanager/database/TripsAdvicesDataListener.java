/*
 * Callback that receives the advice list once it has been loaded.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.tripmanager.model.itinerary.Advice;

import java.util.List;

public interface TripsAdvicesDataListener {
    void onTripsAdvicesLoaded(List<Advice> advices);
}
