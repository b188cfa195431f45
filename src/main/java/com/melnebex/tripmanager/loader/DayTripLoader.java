/*
 * Loads trips asynchronously and splits them into consecutive groups by the day, or week, of each
 * trip's end date, then hands the result to a DayTripLoaderListener. Four parallel outputs are
 * built inside the callback: labels in order, each group's start date, each group's slot index
 * counting the empty periods between groups, and a map from label to trips. A trip only joins the
 * group open just before it, and the stepping between groups moves toward later dates when up is
 * true and earlier ones otherwise, so it relies on the trips arriving in that order.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.database.TripsDataListener;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DayTripLoader{

    private final DayTripLoaderListener listener;

    /**
     * Holds one calendar in the default locale; equality compares day, month and year only,
     * ignoring the time of day.
     */
    private class Day{

        Calendar cal;
        Day(){
            cal = Calendar.getInstance(Locale.getDefault());
        }

        @Override
        public boolean equals(Object obj) {
            return cal.get(Calendar.DAY_OF_MONTH) == ((Day)obj).cal.get(Calendar.DAY_OF_MONTH)
                    && cal.get(Calendar.MONTH) == ((Day)obj).cal.get(Calendar.MONTH)
                    && cal.get(Calendar.YEAR) == ((Day)obj).cal.get(Calendar.YEAR);
        }

        @Override
        public String toString() {
            // Labels show weekday, day number and month name but no year, and they serve as keys
            // in the sorted-trips map.
            SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
            return format.format(cal.getTime());
        }
    }

    public DayTripLoader(DayTripLoaderListener listener){
        this.listener = listener;
    }

    /**
     * Passes -1 for the period, so no date bound, and takes unscorable trips too.
     */
    public void sortTripByDay(boolean up, boolean isWeeklySort, int status) {
        sortTripByDay(up, isWeeklySort, status, -1, false);
    }

    public void sortTripByDay(boolean up, boolean isWeeklySort, int status, int period, boolean scorableOnly) {

        final List<String> dates = new ArrayList<>();
        final HashMap<String, List<BaseTrip>> sorts = new HashMap<>();
        // Slot index of each group: consecutive groups differ by one plus the number of empty days
        // or weeks between them.
        final List<Integer> mIndexes = new ArrayList<>();
        final List<Date> dateDates = new ArrayList<>();

        new TripManager().getItinerariesAsync(up, -1, -1, status, period, scorableOnly, null, new TripsDataListener() {
            @Override
            public void onTripsLoaded(List<DKTrip> trips) {
                if (trips != null && !trips.isEmpty()) {
                    int sign = (up) ? 1 : -1;
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    List<BaseTrip> today = new ArrayList<>();
                    calendar.setTime(trips.get(0).getEndDate());
                    Day toDay = new Day();
                    toDay.cal.setTime(calendar.getTime());
                    if (isWeeklySort) {
                        // Weekly mode anchors the group to the first day of its week in the
                        // default locale, keeping the time of day.
                        toDay.cal.set(Calendar.DAY_OF_WEEK, toDay.cal.getFirstDayOfWeek());
                    }
                    dates.add(toDay.toString());
                    dateDates.add(toDay.cal.getTime());
                    today.add(trips.get(0));
                    mIndexes.add(0);
                    int indice = 0;
                    for (int i = 1; i < trips.size(); i++) {
                        calendar.setTime(trips.get(i).getEndDate());
                        Day cday = new Day();
                        cday.cal.setTime(calendar.getTime());

                        // Weeks match on WEEK_OF_YEAR alone; the year is not compared.
                        boolean isSameWeek = (isWeeklySort && cday.cal.get(Calendar.WEEK_OF_YEAR) == toDay.cal.get(Calendar.WEEK_OF_YEAR));
                        if (isSameWeek || cday.equals(toDay)) {

                            today.add(trips.get(i));
                        } else {
                            // The finished group is stored before toDay moves, because the key is
                            // taken from toDay's current label.
                            sorts.put(toDay.toString(), today);

                            int factor = (isWeeklySort) ? 7 : 1;

                            // Moves one period (one day, or seven days) past the previous group. It
                            // then keeps stepping until it reaches the trip's period, and each
                            // extra step counts one empty period.
                            toDay.cal.add(Calendar.DAY_OF_MONTH, sign * factor);
                            if (isWeeklySort) {
                                while (cday.cal.get(Calendar.WEEK_OF_YEAR) != toDay.cal.get(Calendar.WEEK_OF_YEAR)) {
                                    indice++;
                                    toDay.cal.set(Calendar.DAY_OF_WEEK, toDay.cal.getFirstDayOfWeek());
                                    toDay.cal.add(Calendar.HOUR_OF_DAY, sign * factor * 24);
                                }
                            } else {
                                // Example, daily with up false: a group at slot 0 on the 10th and
                                // a next trip on the 8th; toDay steps to the 9th, this loop runs
                                // once as it moves to the 8th, so indice goes from 0 to 1 here and
                                // to 2 below, leaving slot 1 for the empty 9th.
                                while (!cday.equals(toDay)) {
                                    indice++;
                                    toDay.cal.add(Calendar.DAY_OF_MONTH, sign * factor);
                                }
                            }
                            // A new list is needed because the previous one is now held in the map
                            // and must not gain this trip.
                            today = new ArrayList<>();
                            today.add(trips.get(i));
                            indice++;
                            mIndexes.add(indice);
                            if (isWeeklySort) {
                                cday.cal.set(Calendar.DAY_OF_WEEK, cday.cal.getFirstDayOfWeek());
                            }
                            dates.add(cday.toString());
                            dateDates.add(cday.cal.getTime());
                            // The new group's Day becomes the reference; later stepping changes
                            // its calendar, but the labels already stored are strings and stay as
                            // they are.
                            toDay = cday;
                        }
                    }
                    // The loop stores a group only when a later one starts, so the last open group
                    // is stored here.
                    sorts.put(toDay.toString(), today);
                    if (!dates.contains(toDay.toString())) {
                        mIndexes.add(indice + 1);
                        if (isWeeklySort){
                            toDay.cal.set(Calendar.DAY_OF_WEEK, toDay.cal.getFirstDayOfWeek());
                        }
                        dates.add(toDay.toString());
                        dateDates.add(toDay.cal.getTime());
                    }
                }
                // Called even when trips are null or empty, and then all four collections are
                // empty.
                listener.tripsSorted(dates, dateDates, mIndexes, sorts);
            }
        });
    }
}
