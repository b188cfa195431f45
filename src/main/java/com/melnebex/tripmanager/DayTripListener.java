/*
 * Callback receiving per-day trip score summaries, their dates and indexes.
 */
package com.melnebex.tripmanager;

import java.util.Date;
import java.util.List;

public interface DayTripListener {
    void tripSorted(List<Integer> daySelectionIndex, List<Date> dayList, List<Double[]> tripsByDay);
}
