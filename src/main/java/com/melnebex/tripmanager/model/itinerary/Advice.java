package com.melnebex.tripmanager.model.itinerary;

import java.util.Date;

/**
 * A piece of advice with the date of its trip, or with how often it was given.
 */
public class Advice {

    private final BaseTripAdvice tripAdvice;
    private final Date date;
    private final int count;

    public Advice(BaseTripAdvice tripAdvice, Date tripEndDate) {
        this(tripAdvice, tripEndDate, 1);
    }

    public Advice(BaseTripAdvice tripAdvice, Date date, int count) {
        this.tripAdvice = tripAdvice;
        this.date = date;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
