/*
 * Receives DayTripLoader's output: group labels, their start dates, slot indexes counting empty
 * periods, and trips keyed by label.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface DayTripLoaderListener {
    void tripsSorted(List<String> dates, List<Date> dateDates, List<Integer> indexes, HashMap<String, List<BaseTrip>> sortedTrips);
}
