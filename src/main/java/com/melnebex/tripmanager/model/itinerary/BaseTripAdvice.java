package com.melnebex.tripmanager.model.itinerary;

/**
 * A piece of advice given after a trip.
 */
public interface BaseTripAdvice {

    String getId();

    String getTitle();

    /** HTML. */
    String getMessage();
}
