/*
 * Builds per-group driving score summaries from stored trips and delivers them to a
 * DayTripListener. computeSafetyByDay checks whether the first and last scorable trips end more
 * than 15 days apart, then asks a DayTripLoader to group the trips. The loader's callback averages
 * each group into a ten-value array and skips groups with no scored trip. It keeps the last ten
 * index and score entries and forwards everything.
 */
package com.melnebex.tripmanager;

import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.loader.DayTripLoader;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DayTripManager {

    public void computeSafetyByDay(DayTripListener listener, int status, int period, boolean scorableOnly) {
        // dates holds the group keys into sortedTrips, and dateDates holds the matching Date at
        // the same position k.
        DayTripLoader loader = new DayTripLoader((dates, dateDates, indexes, sortedTrips) -> {

            List<Double[]> scoreMonthList = new ArrayList<>();
            List<Date> daySelectionMonthList = new ArrayList<>();
            List<Integer> daySelectionMonthIndex = new ArrayList<>();
            // i counts only the groups that are emitted, so indexes run 0, 1, 2 over the output
            // lists even when groups in between are skipped.
            int i = 0;

            for (int k = 0; k < dates.size(); k++) {
                List<BaseTrip> monthTrip = sortedTrips.get(dates.get(k));
                double scoreSum = 0.0;
                int accelSum = 0;
                int decelSum = 0;
                int adhSum = 0;
                double ecoSum = 0.0;
                double distractionSum = 0.0;
                int distractionNb = 0;
                double speedingSum = 0.0;
                boolean hasScoredTrip = false;
                int speedingNb = 0;
                int scoredTripNb = 0;
                double mileageSum = 0.0;
                double fuelSum = 0.0;

                for (int j = 0; j < monthTrip.size(); j++) {
                    BaseTrip monthItin = monthTrip.get(j);

                    // Only trips with a safety score below 11 count as scored and feed the score,
                    // eco and fuel totals.
                    if (monthTrip.get(j).getDKSafety().getSafetyScore() < 11) {
                        scoredTripNb++;
                        scoreSum += monthItin.getDKSafety().getSafetyScore();
                        ecoSum += monthItin.getDKEcoDriving().getScore();
                        fuelSum += monthItin.getDKFest().getFuelVolume();
                        if (!hasScoredTrip) {
                            hasScoredTrip = true;
                        }
                    }

                    // Event counts and mileage add up over every trip in the group, scored or not.
                    accelSum += monthItin.getDKSafety().getNbAccel() + monthItin.getDKSafety().getNbAccelCrit();
                    decelSum += monthItin.getDKSafety().getNbDecel() + monthItin.getDKSafety().getNbDecelCrit();
                    adhSum += monthItin.getDKSafety().getNbAdh() + monthItin.getDKSafety().getNbAdhCrit();
                    mileageSum += monthItin.getDistance() / 1000;
                    if (monthItin.getDKDriverDistraction() != null) {
                        distractionSum += monthItin.getDKDriverDistraction().getScore();
                        distractionNb++;
                    }
                    if (monthItin.getDKSpeeding() != null) {
                        speedingSum += monthItin.getDKSpeeding().getScore();
                        speedingNb++;
                    }
                }
                if (scoredTripNb > 0) {
                    scoreSum = scoreSum / scoredTripNb;
                    ecoSum = ecoSum / scoredTripNb;
                    // Distraction and speeding are averaged over the trips that carry them, not
                    // over scoredTripNb.
                    if (distractionNb > 0) {
                        distractionSum = distractionSum / distractionNb;
                    }
                    if (speedingNb > 0) {
                        speedingSum = speedingSum / speedingNb;
                    }

                    // Layout: 0 average safety; 1 to 3 acceleration, deceleration and adherence
                    // events per 100 mileage units; 4 average eco score; 5 distraction; 6
                    // speeding; 7 scored-trip count; 8 mileage; 9 fuel. Example: 3 accelerations
                    // over 12.0 mileage give 3 / 12.0 * 100 = 25.0.
                    Double[] scoreArray = {scoreSum, (accelSum / mileageSum) * 100, (decelSum / mileageSum) * 100, (adhSum / mileageSum) * 100, ecoSum, distractionSum, speedingSum, (double) scoredTripNb, mileageSum, fuelSum};

                    scoreMonthList.add(scoreArray);
                    daySelectionMonthList.add(dateDates.get(k));
                    daySelectionMonthIndex.add(i);
                    i++;
                }
            }

            // Keep only the last 10 entries of the index and score lists
            if (scoreMonthList.size() > 10) {
                // subList returns views, and the kept indexes retain their values, so 12 groups
                // leave indexes 2 to 11.
                daySelectionMonthIndex = daySelectionMonthIndex.subList(daySelectionMonthIndex.size() - 10, daySelectionMonthIndex.size());
                scoreMonthList = scoreMonthList.subList(scoreMonthList.size() - 10, scoreMonthList.size());
            }

            listener.tripSorted(daySelectionMonthIndex, daySelectionMonthList, scoreMonthList);
        });

        TripManager tripManager = new TripManager();
        BaseTrip firstItinerary = tripManager.getFirstItinerary();
        BaseTrip lastItinerary = tripManager.getLastItinerary();

        boolean isPeriodSuperiorTo15Days = false;

        // With no scorable trip both ends are null and the flag stays false.
        if (firstItinerary != null && lastItinerary != null) {
            // Whole days between the two end dates, truncated: 15 days and 20 hours converts to
            // 15, which is not above 15.
            int periodInDays = (int) TimeUnit.DAYS.convert(lastItinerary.getEndDate().getTime() - firstItinerary.getEndDate().getTime(), TimeUnit.MILLISECONDS);
            if (periodInDays > 15) {
                isPeriodSuperiorTo15Days = true;
            }
        }

        loader.sortTripByDay(true, isPeriodSuperiorTo15Days, status, period, scorableOnly);
    }

}
