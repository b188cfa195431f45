/*
 * Converts a millisecond length of time into whole days, hours, minutes and seconds, computed once
 * in the constructor and exposed as final fields; leftover milliseconds are dropped.
 */
package com.melnebex.model;

public class Duration {

    long durationMs;

    public final int day;
    public final int hour;
    public final int min;
    public final int second;

    public Duration(long durationMs) {
        this.durationMs = durationMs;

        int touteSeconde = (int) (durationMs / 1000);

        long secondTemp = touteSeconde;

        // Each unit takes the quotient and passes the remainder down, e.g. 90061000 ms gives 90061
        // s, then 1 day, 1 hour, 1 minute, 1 second.
        day = (int) (secondTemp / (3600 * 24));
        secondTemp = touteSeconde - (3600 * 24) * day;

        hour = (int) (secondTemp / 3600);
        secondTemp = secondTemp - (hour * 3600);

        min = (int) (secondTemp / 60);
        secondTemp = secondTemp - min * 60;

        second = (int) secondTemp;

    }

}
