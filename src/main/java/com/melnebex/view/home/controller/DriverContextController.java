/*
 * Builds driving statistics from a trip list, split two ways: by each trip's longest eco-driving
 * context over three look-back periods, and by trip conditions (day or night, weekday or weekend,
 * weather). The constructor runs the whole pipeline at once. updateContextData adds each trip with
 * both overall scores at most 10 into running sums, then computeContextMean and
 * computeConditionsMean turn those sums into means and percentages in place. Only after that does
 * dataObserver receive true, or false for an empty list, so the getters hold finished values once
 * an observer sees true.
 */
package com.melnebex.view.home.controller;

import androidx.lifecycle.MutableLiveData;

import com.melnebex.drivekit.driverdata.model.DKTrip;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DriverContextController {

    /**
     * One accumulator per period, indexed by CONTEXT_ALL, CONTEXT_30 and CONTEXT_7, each with four
     * context buckets.
     */
    private ContextData[] contextDatas = {new ContextData(), new ContextData(), new ContextData()};
    /**
     * Indexed by DAY, WEEK and WEATHER; the last is a WeatherData, so it has six slots instead of
     * two.
     */
    private ConditionData[] conditionDatas = {new ConditionData(), new ConditionData(), new WeatherData()};

    /**
     * Trips counted per period, used as the denominator for context percentages;
     * computeContextMean lowers it when it drops a bucket.
     */
    private int[] nbTripByPeriod = new int[3];
    /**
     * Trips counted per condition group, in the same order as conditionDatas so
     * computeConditionsMean can pair them by position.
     */
    private int[] nbTripByCondition = new int[3];

    public static final int CONTEXT_ALL = 0;
    public static final int CONTEXT_30 = 1;
    public static final int CONTEXT_7 = 2;

    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int WEATHER = 2;

    /**
     * Receives true once all means are ready, or false when there were no trips; postValue hands
     * the value to the main thread rather than setting it at once.
     */
    private MutableLiveData<Boolean> dataObserver = new MutableLiveData<>();

    public DriverContextController(List<DKTrip> trips) {
        initData(trips);
    }

    private void initData(List<DKTrip> trips) {
        if (!trips.isEmpty()) {
            // Trip ages are measured in days back from the first trip's end date, so list order
            // decides which trip counts as day zero.
            Date reference = trips.get(0).getEndDate();
            for (DKTrip trip : trips) {
                // Trips with either overall score above 10 are left out of every count and sum.
                if (trip.getDKSafety().getSafetyScore() <= 10.0
                        && trip.getDKEcoDriving().getScore() <= 10.0) {
                    updateContextData(trip, reference);
                }
            }
            // Both mean passes must run after all trips are summed, since they overwrite the sums
            // with averages.
            computeContextMean();
            computeConditionsMean();
            dataObserver.postValue(true);
        } else {
            dataObserver.postValue(false);
        }
    }

    /**
     * Adds one trip to the context sums of every period it falls in and to each condition group. A
     * trip missing either context list adds nothing at all, not even to the condition groups.
     */
    private void updateContextData(DKTrip trip, Date reference) {
        if (!trip.getDKSafetyContexts().isEmpty()
                && !trip.getDKEcoDrivingContexts().isEmpty()) {

            // Picks the context with the longest eco-driving distance among those with a positive
            // id and both context scores at most 10; strict > keeps the first on ties. Indices 0
            // to 4 are read from both lists, so each must hold at least five entries.
            double max = 0;
            int indexMax = -1;
            int realIndex = 1;

            for (int i = 0; i < 5; i++) {
                if (trip.getDKEcoDrivingContexts().get(i).getDistance() > max
                        && (trip.getDKEcoDrivingContexts().get(i).getContextId() > 0)
                        && trip.getDKEcoDrivingContexts().get(i).getEfficiencyScore() <= 10.0
                        && trip.getDKSafetyContexts().get(i).getSafetyScore() <= 10.0) {
                    max = trip.getDKEcoDrivingContexts().get(i).getDistance();
                    indexMax = i;
                    // The bucket comes from the safety context's id minus one, so ids 1 to 4 land
                    // in buckets 0 to 3, while the scores are read at indexMax.
                    realIndex = trip.getDKSafetyContexts().get(i).getContextId() - 1;
                }
            }

            if (indexMax > -1) {
                int fromTodayTo;
                // convert truncates toward zero: a trip 7 days and 23 hours older than the
                // reference gives 7.
                int result = (int) TimeUnit.DAYS.convert(reference.getTime() - trip.getEndDate().getTime(), TimeUnit.MILLISECONDS);
                // fromTodayTo is how many leading periods get the trip: over 30 days gives 1 (ALL
                // only), 8 to 30 gives 2 (ALL and the last 30), 7 or fewer gives 3 (every period).
                if (result > 30) {
                    fromTodayTo = CONTEXT_30;
                } else if (result > 7) {
                    fromTodayTo = CONTEXT_7;
                } else {
                    fromTodayTo = 3;
                }

                for (int i = 0; i < fromTodayTo; i++) {
                    nbTripByPeriod[i]++;

                    contextDatas[i].nbTrips[realIndex]++;

                    contextDatas[i].safety[realIndex] += trip.getDKSafetyContexts().get(indexMax).getSafetyScore();
                    contextDatas[i].efficiency[realIndex] += trip.getDKEcoDrivingContexts().get(indexMax).getEfficiencyScore();

                    // Distraction and speeding keep their own trip counts because a trip may lack
                    // these scores, so their means divide by a different count than safety.
                    if (trip.getDKDriverDistraction() != null) {
                        contextDatas[i].distraction[realIndex] += trip.getDKDriverDistraction().getScore();
                        contextDatas[i].nbPhoneDistractionTrip[realIndex]++;
                    }
                    if (trip.getDKSpeeding() != null) {
                        contextDatas[i].speeding[realIndex] += trip.getDKSpeeding().getScore();
                        contextDatas[i].nbSpeedingTrip[realIndex]++;
                    }
                }
            }

            // dayIndex is reused as the slot for each group in turn: 1 for a night or weekend trip
            // and 0 otherwise, then the weather code minus one.
            int dayIndex;
            // DAY DATA
            if (!trip.isDayTime()) {
                dayIndex = 1;
            } else {
                dayIndex = 0;
            }
            // conditionType records which condition a slot stands for: 0 or 1 here, the weather
            // code for weather.
            conditionDatas[DAY].conditionType[dayIndex] = dayIndex;
            conditionDatas[DAY].nbTrips[dayIndex]++;
            conditionDatas[DAY].safety[dayIndex] += trip.getDKSafety().getSafetyScore();
            conditionDatas[DAY].efficiency[dayIndex] += trip.getDKEcoDriving().getScore();
            if (trip.getDKDriverDistraction() != null) {
                conditionDatas[DAY].distraction[dayIndex] += trip.getDKDriverDistraction().getScore();
                conditionDatas[DAY].nbPhoneDistractionTrip[dayIndex]++;
            }
            if (trip.getDKSpeeding() != null) {
                conditionDatas[DAY].speeding[dayIndex] += trip.getDKSpeeding().getScore();
                conditionDatas[DAY].nbSpeedingTrip[dayIndex]++;
            }
            nbTripByCondition[DAY]++;

            // WEEK DATA
            if (!trip.isWeekDay()) {
                dayIndex = 1;
            } else {
                dayIndex = 0;
            }
            conditionDatas[WEEK].conditionType[dayIndex] = dayIndex;
            conditionDatas[WEEK].nbTrips[dayIndex]++;
            conditionDatas[WEEK].safety[dayIndex] += trip.getDKSafety().getSafetyScore();
            conditionDatas[WEEK].efficiency[dayIndex] += trip.getDKEcoDriving().getScore();
            if (trip.getDKDriverDistraction() != null) {
                conditionDatas[WEEK].distraction[dayIndex] += trip.getDKDriverDistraction().getScore();
                conditionDatas[WEEK].nbPhoneDistractionTrip[dayIndex]++;
            }
            if (trip.getDKSpeeding() != null) {
                conditionDatas[WEEK].speeding[dayIndex] += trip.getDKSpeeding().getScore();
                conditionDatas[WEEK].nbSpeedingTrip[dayIndex]++;
            }
            nbTripByCondition[WEEK]++;

            // WEATHER DATA
            dayIndex = trip.getWeather() - 1;
            // Weather codes 1 to 6 map to slots 0 to 5. A code of 0 or below is skipped and not
            // counted in nbTripByCondition[WEATHER]. A code above 6 would index past the array.
            if (dayIndex >= 0) {
                conditionDatas[WEATHER].conditionType[dayIndex] = dayIndex + 1;
                conditionDatas[WEATHER].nbTrips[dayIndex]++;
                conditionDatas[WEATHER].safety[dayIndex] += trip.getDKSafety().getSafetyScore();
                conditionDatas[WEATHER].efficiency[dayIndex] += trip.getDKEcoDriving().getScore();
                if (trip.getDKDriverDistraction() != null) {
                    conditionDatas[WEATHER].distraction[dayIndex] += trip.getDKDriverDistraction().getScore();
                    conditionDatas[WEATHER].nbPhoneDistractionTrip[dayIndex]++;
                }
                if (trip.getDKSpeeding() != null) {
                    conditionDatas[WEATHER].speeding[dayIndex] += trip.getDKSpeeding().getScore();
                    conditionDatas[WEATHER].nbSpeedingTrip[dayIndex]++;
                }
                nbTripByCondition[WEATHER]++;
            }
        }
    }

    /**
     * Turns each period's sums into means and share percentages. Buckets whose mean safety is
     * above 10 are dropped first, and their trips are taken out of the period count so the
     * remaining percentages are shares of what is kept.
     */
    private void computeContextMean() {
        int j;
        double sum, sumMax, max;
        for (int i = 0; i < 3; i++) {
            // For an empty bucket 0.0 / 0 is NaN, and NaN > 10 is false, so empty buckets pass
            // this check untouched.
            for (j = 0; j < 4; j++) {
                // Discard buckets whose mean safety score is out of range
                if (contextDatas[i].safety[j] / contextDatas[i].nbTrips[j] > 10.0) {
                    nbTripByPeriod[i] += contextDatas[i].nbTrips[j] * -1;
                    contextDatas[i].nbTrips[j] = 0;
                }
            }
            for (j = 0; j < 4; j++) {
                if (contextDatas[i].nbTrips[j] > 0 && contextDatas[i].safety[j] / contextDatas[i].nbTrips[j] <= 10.0) {
                    // Percent is rounded to a whole number: 1 of 3 trips gives Math.round(33.33) =
                    // 33.
                    contextDatas[i].percent[j] = Math.round(((contextDatas[i].nbTrips[j] / (double) nbTripByPeriod[i])) * 100);
                    // Compute mean of score
                    contextDatas[i].safety[j] = contextDatas[i].safety[j] / contextDatas[i].nbTrips[j];
                    contextDatas[i].efficiency[j] = contextDatas[i].efficiency[j] / contextDatas[i].nbTrips[j];
                }

                // These divisions also run for buckets dropped above, since they use their own
                // counts, which are not cleared.
                if (contextDatas[i].nbPhoneDistractionTrip[j] > 0) {
                    contextDatas[i].distraction[j] = contextDatas[i].distraction[j] / contextDatas[i].nbPhoneDistractionTrip[j];
                }
                if (contextDatas[i].nbSpeedingTrip[j] > 0) {
                    contextDatas[i].speeding[j] = contextDatas[i].speeding[j] / contextDatas[i].nbSpeedingTrip[j];
                }
            }
            sum = 0;
            sumMax = 0;
            max = 0;
            // max records the index of the first largest percent; it is a double only because it
            // shares a declaration, hence the cast when it is used as an index.
            for (j = 0; j < 4; j++) {
                if (contextDatas[i].percent[j] > sumMax) {
                    sumMax = contextDatas[i].percent[j];
                    max = j;
                }
                sum += contextDatas[i].percent[j];
            }
            // Adjust the largest percentage so that the total is 100
            if (sum != 100 && sum > 0) {
                // For example, 33 + 33 + 33 = 99, so the first largest bucket becomes 100 - 66 =
                // 34. With no trips, every percent stays 0.
                sumMax = 100;
                for (j = 0; j < 4; j++) {
                    if (j != max) {
                        sumMax -= contextDatas[i].percent[j];
                    }
                }
                contextDatas[i].percent[(int) max] = sumMax;
            }
        }
    }

    /**
     * Same mean and percentage pass for the condition groups, with i tracking the position in
     * conditionDatas so nbTripByCondition[i] is the matching total. Unlike the context pass, no
     * slot is dropped for an out-of-range mean.
     */
    private void computeConditionsMean() {
        int i = 0;
        double sum, sumMax, max;
        for (ConditionData data : conditionDatas) {
            sum = 0;
            sumMax = 0;
            max = 0;
            for (int j = 0; j < data.nbTrips.length; j++) {
                if (data.nbTrips[j] > 0) {
                    // For weather, trips with code 0 or below are absent from both the slot counts
                    // and the total, so the percentages are shares of coded trips only.
                    data.percent[j] = Math.round(((data.nbTrips[j] / (double) nbTripByCondition[i])) * 100);
                    // Compute mean of score
                    data.safety[j] = data.safety[j] / data.nbTrips[j];
                    data.efficiency[j] = data.efficiency[j] / data.nbTrips[j];
                }
            }
            for (int j = 0; j < data.nbPhoneDistractionTrip.length; j++) {
                if (data.nbPhoneDistractionTrip[j] > 0) {
                    data.distraction[j] = data.distraction[j] / data.nbPhoneDistractionTrip[j];
                }
            }
            for (int j = 0; j < data.nbSpeedingTrip.length; j++) {
                if (data.nbSpeedingTrip[j] > 0) {
                    data.speeding[j] = data.speeding[j] / data.nbSpeedingTrip[j];
                }
            }

            for (int j = 0; j < data.nbTrips.length; j++) {
                if (data.percent[j] > sumMax) {
                    sumMax = data.percent[j];
                    max = j;
                }
                sum += data.percent[j];
            }
            // Adjust the largest percentage so that the total is 100
            if (sum != 100 && sum > 0) {
                // For example, 2 of 3 and 1 of 3 round to 67 and 33, already 100, so nothing
                // changes; an empty group sums to 0 and is skipped too.
                sumMax = 100;
                for (int j = 0; j < data.nbTrips.length; j++) {
                    if (j != max) {
                        sumMax -= data.percent[j];
                    }
                }
                data.percent[(int) max] = sumMax;
            }
            i++;
        }
    }

    /**
     * Returns the period's own percent array, not a copy, so writes by the caller change what
     * later getters return.
     */
    public double[] getContextPercents(int dataId) {
        return contextDatas[dataId].percent;
    }

    /**
     * dataId is a period constant (CONTEXT_ALL, CONTEXT_30, CONTEXT_7) and bucket a context slot
     * from 0 to 3.
     */
    public double getContextPercent(int dataId, int bucket) {
        return contextDatas[dataId].percent[bucket];
    }

    public double getContextSafety(int dataId, int bucket) {
        return contextDatas[dataId].safety[bucket];
    }

    public double getContextDistraction(int dataId, int bucket) {
        return contextDatas[dataId].distraction[bucket];
    }

    public double getContextSpeeding(int dataId, int bucket) {
        return contextDatas[dataId].speeding[bucket];
    }

    public double getContextEfficiency(int dataId, int bucket) {
        return contextDatas[dataId].efficiency[bucket];
    }

    public double[] getConditionsPercents(int dataId) {
        return conditionDatas[dataId].percent;
    }

    /**
     * dataId is DAY, WEEK or WEATHER; bucket runs 0 to 1 for the first two and 0 to 5 for weather.
     */
    public double getConditionSafety(int dataId, int bucket) {
        return conditionDatas[dataId].safety[bucket];
    }

    public double getConditionEfficiency(int dataId, int bucket) {
        return conditionDatas[dataId].efficiency[bucket];
    }

    public double getConditionDistraction(int dataId, int bucket) {
        return conditionDatas[dataId].distraction[bucket];
    }

    public double getConditionSpeeding(int dataId, int bucket) {
        return conditionDatas[dataId].speeding[bucket];
    }

    public MutableLiveData<Boolean> getDataObserver() {
        return dataObserver;
    }

    /**
     * Per-period sums for four context buckets; after computeContextMean the score arrays hold
     * means and percent holds shares.
     */
    private class ContextData {
        int[] nbTrips = new int[4];
        int[] nbPhoneDistractionTrip = new int[4];
        int[] nbSpeedingTrip = new int[4];
        double[] percent = new double[4];
        double[] safety = new double[4];
        double[] efficiency = new double[4];
        double[] distraction = new double[4];
        double[] speeding = new double[4];
    }

    /**
     * Two-slot sums for a binary condition; the mean pass overwrites the score sums with averages.
     */
    private class ConditionData {
        int[] conditionType = new int[2];
        int[] nbTrips = new int[2];
        int[] nbPhoneDistractionTrip = new int[2];
        int[] nbSpeedingTrip = new int[2];
        double[] percent = new double[2];
        double[] safety = new double[2];
        double[] efficiency = new double[2];
        double[] distraction = new double[2];
        double[] speeding = new double[2];
    }

    /**
     * Replaces every array with a six-slot one so weather codes 1 to 6 fit; the two-slot arrays
     * from the parent's initializers are discarded.
     */
    private class WeatherData extends DriverContextController.ConditionData {
        public WeatherData() {
            conditionType = new int[6];
            nbTrips = new int[6];
            nbPhoneDistractionTrip = new int[6];
            nbSpeedingTrip = new int[6];
            percent = new double[6];
            safety = new double[6];
            efficiency = new double[6];
            distraction = new double[6];
            speeding = new double[6];
        }
    }
}
