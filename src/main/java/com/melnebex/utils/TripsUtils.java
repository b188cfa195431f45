package com.melnebex.utils;

import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for trips management.
 */


public class TripsUtils {

    /**
     * Get all the trips saved in the database.
     *
     * @return A list of all trips.
     */
    public static List<BaseTrip> getAllTrips() {
        // Automatic trips come first, then manual ones; nothing is sorted or de-duplicated.
        TripManager tripManager = new TripManager();
        ManualTripManager manualTripManager = new ManualTripManager();

        List<BaseTrip> allTrips = new ArrayList<>();
        allTrips.addAll(tripManager.getDKTrips());
        allTrips.addAll(manualTripManager.getManualTrips());
        return allTrips;
    }

    /**
     * Get the maneuver synthesis of all the trips saved in the database.
     *
     * @return The maneuver synthesis.
     */
    public static TripManeuverData getSynthesisManeuver() {
        TripManeuverData synthesisData = new TripManeuverData();
        // Each counter is summed over the trips that have maneuver data; trips without it are
        // skipped.
        for (BaseTrip trip : getAllTrips()) {
            TripManeuverData tripManeuverData = trip.getManeuverData();
            if (tripManeuverData != null) {
                synthesisData.setNbAngledParkings(synthesisData.getNbAngledParkings() + tripManeuverData.getNbAngledParkings());
                synthesisData.setNbBayParkings(synthesisData.getNbBayParkings() + tripManeuverData.getNbBayParkings());
                synthesisData.setNbCurveReverseDrivings(synthesisData.getNbCurveReverseDrivings() + tripManeuverData.getNbCurveReverseDrivings());
                synthesisData.setNbEmergencyStops(synthesisData.getNbEmergencyStops() + tripManeuverData.getNbEmergencyStops());
                synthesisData.setNbHillStarts(synthesisData.getNbHillStarts() + tripManeuverData.getNbHillStarts());
                synthesisData.setNbParallelParkings(synthesisData.getNbParallelParkings() + tripManeuverData.getNbParallelParkings());
                synthesisData.setNbRoundAbouts(synthesisData.getNbRoundAbouts() + tripManeuverData.getNbRoundAbouts());
                synthesisData.setNbStraightReverseDrivings(synthesisData.getNbStraightReverseDrivings() + tripManeuverData.getNbStraightReverseDrivings());
                synthesisData.setNbTurns(synthesisData.getNbTurns() + tripManeuverData.getNbTurns());
            }
        }
        return synthesisData;
    }

    /**
     * Get the total price of all trips.
     *
     * @param trips The list of trips.
     * @return The total price.
     */
    public static double getTotalPrices(List<DKTrip> trips) {
        double price = 0;
        // Only the highest price of each day counts, and days whose highest price is not positive
        // are ignored. Example: trips priced 3 and 5 on one day and 2 on another give 5 + 2 = 7.
        HashMap<String, Double> pricesMap = getTripsPricesByActiveDayDKTrip(trips);
        for (double value : pricesMap.values()) {
            if (value > 0) {
                price = price + value;
            }
        }
        return price;
    }

    /**
     * Get the max prices of all trips.
     *
     * @param trips The list of trips.
     * @return The max prices.
     */
    public static double getTripsMaxPrice(List<DKTrip> trips) {
        // Starts at 0, so an empty list or only non-positive prices return 0.
        double priceMax = 0;
        for (BaseTrip trip : trips) {
            if (trip.getPrice() > priceMax) {
                priceMax = trip.getPrice();
            }
        }
        return priceMax;
    }

    /**
     * Get the highest trip price of each active day.
     *
     * @param trips The list of trips.
     * @return The price by day hashmap.
     */
    private static HashMap<String, Double> getTripsPricesByActiveDay(List<BaseTrip> trips) {
        HashMap<String, Double> priceByDayMap = new HashMap<>();
        for (BaseTrip trip : trips) {
            // Days are keyed by the formatted date string, so trips group by day only if that
            // format is the same for all trips.
            String formattedTab = trip.getFormattedDayMonthYearDateTime();
            if (!priceByDayMap.containsKey(formattedTab)) {
                priceByDayMap.put(formattedTab, trip.getPrice());
            } else {
                priceByDayMap.put(formattedTab, Math.max(priceByDayMap.get(formattedTab),
                        trip.getPrice()));
            }
        }
        return priceByDayMap;
    }

    /**
     * Get the highest trip price of each active day.
     *
     * @param trips The list of trips.
     * @return The price by day hashmap.
     */
    private static HashMap<String, Double> getTripsPricesByActiveDayDKTrip(List<DKTrip> trips) {
        HashMap<String, Double> priceByDayMap = new HashMap<>();
        for (DKTrip trip : trips) {
            String formattedTab = trip.getFormattedDayMonthYearDateTime();
            if (!priceByDayMap.containsKey(formattedTab)) {
                priceByDayMap.put(formattedTab, trip.getPrice());
            } else {
                priceByDayMap.put(formattedTab, Math.max(priceByDayMap.get(formattedTab), trip.getPrice()));
            }
        }
        return priceByDayMap;
    }

    /**
     * Get the total active days.
     *
     * @param trips The list of trips.
     * @return The total days.
     */
    public static int getTotalActiveDays(List<BaseTrip> trips) {
        // Counts distinct formatted days; a HashMap accepts a null key, so trips with a null date
        // count as one day.
        return getTripsPricesByActiveDay(trips).size();
    }

    /**
     * Get the list of trips for a given month and year.
     *
     * @param month  The month.
     * @param year   The year.
     * @param trips  The list of trips.
     * @return The list of trips.
     */
    public static List<BaseTrip> getTripsByMonthAndYear(int month, int year, List<BaseTrip> trips) {
        // Builds "MM/yyyy" with month as given, e.g. month 3, year 2024 gives "03/2024"; it must
        // match getFormattedMonthYearDateTime exactly.
        String dateTab = String.format(Locale.getDefault(), "%02d/%d", month, year);
        List<BaseTrip> tripList = new ArrayList<>();
        for (BaseTrip trip : trips) {
            if (trip.getFormattedMonthYearDateTime() != null && trip.getFormattedMonthYearDateTime().equals(dateTab)) {
                tripList.add(trip);
            }
        }
        return tripList;
    }

    /**
     * Get the total distance of a list of trips.
     *
     * @param trips The list of trips.
     * @return The total distance.
     */
    public static double computeTotalDistance(List<BaseTrip> trips) {
        double distance = 0;
        for (BaseTrip trip : trips) {
            distance += trip.getDistance();
        }
        return distance;
    }

    /**
     * Get the total distance drove in km rounded with 1 digit.
     *
     * @param trips The list of trips.
     * @return The total distance.
     */
    public static double computeDistanceKmRoundedOneDigit(List<DKTrip> trips) {
        double sum = 0;
        for (BaseTrip trip : trips) {
            sum += (double) Math.round((trip.getDistance() / 1000) * 10) / 10;
        }
        return sum;
    }

    /**
     * Get the total distance drove in km rounded with 1 digit.
     *
     * @param trips The list of trips.
     * @return The total distance.
     */
    public static double computeDistanceKmRoundedOneDigitTrip(List<Trip> trips) {
        double sum = 0;
        for (Trip trip : trips) {
            // Each trip is rounded to 0.1 km before summing: 1449 m gives 14.49, rounded to 14, so
            // 1.4 km. Two such trips sum to 2.8 km, while 2898 m in one trip would give 2.9.
            sum += (double) Math.round((trip.getTripStatistics().getDistance() / 1000.0d) * 10) / 10;
        }
        return sum;
    }

    /**
     * Sum all the trips durations.
     *
     * @param trips The trips list.
     * @return The sum in seconds.
     */
    public static double computeTotalDuration(List<BaseTrip> trips) {
        double durationSum = 0;
        for (BaseTrip trip : trips) {
            durationSum += trip.getDuration();
        }
        return durationSum;
    }

    /**
     * Sum all the dktrips durations round up to minutes.
     * So a duration of 1min01s will be computed as 2min
     *
     * @param trips The trips list.
     * @return The sum in seconds.
     */
    public static double computeCeilDurationDKTrip(List<DKTrip> trips) {
        double durationSum = 0;
        for (BaseTrip trip : trips) {
            // Rounding is done per trip, not on the sum; keep this in step with
            // computeCeilDurationBaseTrip.
            durationSum += DateConverter.ceilTripDuration(trip.getDuration());
        }
        return durationSum;
    }


    /**
     * Sum all the trips durations round up to minutes.
     * So a duration of 1min01s will be computed as 2min
     *
     * @param trips The trips list.
     * @return The sum in seconds.
     */
    public static double computeCeilDurationBaseTrip(List<BaseTrip> trips) {
        double durationSum = 0;
        for (BaseTrip trip : trips) {
            durationSum += DateConverter.ceilTripDuration(trip.getDuration());
        }
        return durationSum;
    }

}
