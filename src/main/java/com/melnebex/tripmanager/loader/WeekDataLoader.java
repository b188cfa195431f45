/*
 * Builds weekly driving statistics from trips: per-week totals plus per-weekday arrays indexed
 * from Monday 0 to Sunday 6. loadWeekData walks a trip list and starts a new WeekData whenever the
 * Monday-based week number changes, while loadOneWeek fills a single WeekData from one query. Both
 * add each trip's figures as raw sums, using updateWeekDay for the weekday arrays. computeMeans
 * then turns those sums into averages, rates per 100 distance units and marker values where
 * nothing was counted.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.tripmanager.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekDataLoader {

    /**
     * Holds the weeks from the latest loadWeekData(List, listener) call and is replaced by a new
     * list on each call.
     */
    private List<WeekData> mWeekDatas;

    public WeekDataLoader() {
    }

    public void loadWeekData(final WeekDataLoaderListener listener){
        // The inner listener's argument is ignored; mWeekDatas has just been filled by the
        // synchronous grouping, so both are the same list.
        new TripManager().getDKTripsAsync(trips -> loadWeekData(trips, weekDatas -> listener.onDataLoaded(mWeekDatas)));
    }

    public WeekData loadOneWeek(Date date, int tripStatusFilter){
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        // Sets hour and minute to zero for the query date; seconds and milliseconds keep their
        // values from the input.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

        List<DKTrip> oneWeekTripsStatusFilter = new TripManager().getOneWeekTripsStatusFilter(calendar.getTime(), tripStatusFilter);
        // Stays null when the query returns no trips, and that null is what the method returns.
        WeekData mCurrentWeekData = null;
        if (!oneWeekTripsStatusFilter.isEmpty()){
            calendar.setTime(oneWeekTripsStatusFilter.get(0).getEndDate());
            // The week period comes from the first trip's end date.
            mCurrentWeekData = new WeekData(DateUtils.getWeekPeriod(calendar.getTime()));
        }

        for (int i = 0; i < oneWeekTripsStatusFilter.size(); i++) {

            DKTrip trip = oneWeekTripsStatusFilter.get(i);

            // fest may be null, and its fuel volume then counts as 0.
            FuelEstimation fest = trip.getDKFest();

            calendar.setTime(trip.getEndDate());
            // Distance is summed after dividing by 1000; computeMeans later divides event counts
            // by this total.
            mCurrentWeekData.setDistance(mCurrentWeekData.getDistance() + trip.getDistance() / 1000.0);
            mCurrentWeekData.setNbTrip(mCurrentWeekData.getNbTrip() + 1);

            // Efficiency and safety are summed only for trips not marked unscored and are averaged
            // later over that count; the distraction and speeding sums below likewise use their
            // own counts.
            if (!trip.isUnscored()) {
                mCurrentWeekData
                        .setNbScoredTrip(mCurrentWeekData.getNbScoredTrip() + 1);
                mCurrentWeekData.setEfficiency(mCurrentWeekData.getEfficiency()
                        + trip.getDKEcoDriving().getScore());
                mCurrentWeekData.setSafety(mCurrentWeekData.getSafety()
                        + trip.getDKSafety().getSafetyScore());
            }
            if (trip.getDKDriverDistraction() != null) {
                mCurrentWeekData.setNbPhoneDistractionTrip(mCurrentWeekData
                        .getNbPhoneDistractionTrip() + 1);
                mCurrentWeekData.setPhoneDistraction(mCurrentWeekData
                        .getPhoneDistraction()
                        + trip.getDKDriverDistraction().getScore());
            }
            if (trip.getDKSpeeding() != null) {
                mCurrentWeekData.setNbSpeedingTrip(mCurrentWeekData
                        .getNbSpeedingTrip() + 1);
                mCurrentWeekData.setSpeeding(mCurrentWeekData.getSpeeding()
                        + trip.getDKSpeeding().getScore());
            }

            // Accelerations, brakings and adherence events add normal and critical counts
            // together; computeMeans turns them into rates.
            mCurrentWeekData.setAcceleration(mCurrentWeekData
                    .getAcceleration()
                    + trip.getDKSafety().getNbAccelCrit()
                    + trip
                    .getDKSafety().getNbAccel());
            mCurrentWeekData
                    .setBrake(mCurrentWeekData.getBrake()
                            + trip.getDKSafety().getNbDecel()
                            + trip.getDKSafety().getNbDecelCrit());
            mCurrentWeekData.setAdherence(mCurrentWeekData.getAdherence()
                    + trip.getDKSafety().getNbAdh()
                    + trip.getDKSafety().getNbAdhCrit());

            mCurrentWeekData
                    .setDuration(mCurrentWeekData.getDuration() + trip.getDuration());
            // Per-trip mean speeds are summed here and divided by the trip count in computeMeans,
            // which gives an unweighted average.
            mCurrentWeekData
                    .setMeanSpeed(mCurrentWeekData.getMeanSpeed()
                            + trip.getSpeedMean());
            mCurrentWeekData.setFuelVolume(mCurrentWeekData.getFuelVolume() + (fest != null ? fest.getFuelVolume() : 0.0));

            // Monday maps to 0 and Sunday to 6, whatever the locale's first day of the week.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    updateWeekDay(mCurrentWeekData, trip, 0);
                    break;
                case Calendar.TUESDAY:
                    updateWeekDay(mCurrentWeekData, trip, 1);
                    break;
                case Calendar.WEDNESDAY:
                    updateWeekDay(mCurrentWeekData, trip, 2);
                    break;
                case Calendar.THURSDAY:
                    updateWeekDay(mCurrentWeekData, trip, 3);
                    break;
                case Calendar.FRIDAY:
                    updateWeekDay(mCurrentWeekData, trip, 4);
                    break;
                case Calendar.SATURDAY:
                    updateWeekDay(mCurrentWeekData, trip, 5);
                    break;
                case Calendar.SUNDAY:
                    updateWeekDay(mCurrentWeekData, trip, 6);
                    break;
                default:
                    break;
            }
        }
        // Means are computed only for a non-null week, which here always holds at least one trip.
        if (mCurrentWeekData != null){
            computeMeans(mCurrentWeekData);
        }
        return mCurrentWeekData;
    }

    public void loadWeekData(List<DKTrip> dkTrips, WeekDataLoaderListener listener){

        this.mWeekDatas = new ArrayList<>();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // With Monday as first day, WEEK_OF_YEAR changes between Sunday and Monday, so each
        // WeekData covers one Monday-based week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int currentWeek = -1;

        WeekData mCurrentWeekData = null;
        // dkTrips must be non-null; an empty list yields no weeks and an empty result.
        if (!dkTrips.isEmpty()){
            calendar.setTime(dkTrips.get(0).getEndDate());
            currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            mCurrentWeekData = new WeekData(DateUtils.getWeekPeriod(calendar.getTime()));
        }

        for (int i = 0; i < dkTrips.size(); i++) {

            DKTrip trip = dkTrips.get(i);

            FuelEstimation fest = trip.getDKFest();

            calendar.setTime(trip.getEndDate());
            int tripWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            // For the first trip the week equals currentWeek, which was set from the same trip, so
            // no empty WeekData is stored. Only the week number is compared, so a trip that
            // returns to an earlier week after a different one opens a new WeekData rather than
            // rejoining the old one.
            if (tripWeek != currentWeek) {
                computeMeans(mCurrentWeekData);
                mWeekDatas.add(mCurrentWeekData);
                mCurrentWeekData = new WeekData(DateUtils.getWeekPeriod(calendar.getTime()));
                currentWeek = tripWeek;
            }

            // The accumulation below matches loadOneWeek's, applied to the week now open.
            mCurrentWeekData.setDistance(mCurrentWeekData.getDistance() + trip.getDistance() / 1000.0);
            mCurrentWeekData.setNbTrip(mCurrentWeekData.getNbTrip() + 1);

            if (!trip.isUnscored()) {
                mCurrentWeekData
                        .setNbScoredTrip(mCurrentWeekData.getNbScoredTrip() + 1);
                mCurrentWeekData.setEfficiency(mCurrentWeekData.getEfficiency()
                        + trip.getDKEcoDriving().getScore());
                mCurrentWeekData.setSafety(mCurrentWeekData.getSafety()
                        + trip.getDKSafety().getSafetyScore());
            }
            if (trip.getDKDriverDistraction() != null) {
                mCurrentWeekData.setNbPhoneDistractionTrip(mCurrentWeekData
                        .getNbPhoneDistractionTrip() + 1);
                mCurrentWeekData.setPhoneDistraction(mCurrentWeekData
                        .getPhoneDistraction()
                        + trip.getDKDriverDistraction().getScore());
            }
            if (trip.getDKSpeeding() != null) {
                mCurrentWeekData.setNbSpeedingTrip(mCurrentWeekData
                        .getNbSpeedingTrip() + 1);
                mCurrentWeekData.setSpeeding(mCurrentWeekData.getSpeeding()
                        + trip.getDKSpeeding().getScore());
            }

            mCurrentWeekData.setAcceleration(mCurrentWeekData
                    .getAcceleration()
                    + trip.getDKSafety().getNbAccelCrit()
                    + trip
                    .getDKSafety().getNbAccel());
            mCurrentWeekData
                    .setBrake(mCurrentWeekData.getBrake()
                            + trip.getDKSafety().getNbDecel()
                            + trip.getDKSafety().getNbDecelCrit());
            mCurrentWeekData.setAdherence(mCurrentWeekData.getAdherence()
                    + trip.getDKSafety().getNbAdh()
                    + trip.getDKSafety().getNbAdhCrit());

            mCurrentWeekData
                    .setDuration(mCurrentWeekData.getDuration() + trip.getDuration());
            mCurrentWeekData
                    .setMeanSpeed(mCurrentWeekData.getMeanSpeed()
                            + trip.getSpeedMean());
            mCurrentWeekData.setFuelVolume(mCurrentWeekData.getFuelVolume() + (fest != null ? fest.getFuelVolume() : 0.0));

            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    updateWeekDay(mCurrentWeekData, trip, 0);
                    break;
                case Calendar.TUESDAY:
                    updateWeekDay(mCurrentWeekData, trip, 1);
                    break;
                case Calendar.WEDNESDAY:
                    updateWeekDay(mCurrentWeekData, trip, 2);
                    break;
                case Calendar.THURSDAY:
                    updateWeekDay(mCurrentWeekData, trip, 3);
                    break;
                case Calendar.FRIDAY:
                    updateWeekDay(mCurrentWeekData, trip, 4);
                    break;
                case Calendar.SATURDAY:
                    updateWeekDay(mCurrentWeekData, trip, 5);
                    break;
                case Calendar.SUNDAY:
                    updateWeekDay(mCurrentWeekData, trip, 6);
                    break;
                default:
                    break;
            }
        }
        // The last week is never closed inside the loop, so it is finalized and added here.
        if (mCurrentWeekData != null){
            computeMeans(mCurrentWeekData);
            mWeekDatas.add(mCurrentWeekData);
        }
        // The listener is invoked synchronously, before this method returns.
        listener.onDataLoaded(mWeekDatas);
    }

    /**
     * Adds one trip to the weekday slot index. Unlike the weekly totals, a trip counts as scored
     * here when both its safety and eco-driving scores are at most 10, whatever isUnscored
     * returns.
     */
    private void updateWeekDay(WeekData data, DKTrip trip, int index) {
        if (trip.getDKSafety().getSafetyScore() <= 10 && trip.getDKEcoDriving().getScore() <= 10) {
            data.getNbScoredTrips()[index]++;
            data.getEfficiencies()[index] += trip.getDKEcoDriving().getScore();
            data.getSafeties()[index] += trip.getDKSafety().getSafetyScore();
        }

        if (trip.getDKDriverDistraction() != null) {
            data.getNbPhoneDistractionTrips()[index]++;
            data.getPhoneDistractions()[index] += trip.getDKDriverDistraction().getScore();
        }
        if (trip.getDKSpeeding() != null) {
            data.getNbSpeedingTrips()[index]++;
            data.getSpeedings()[index] += trip.getDKSpeeding().getScore();
        }

        data.getNbTrips()[index]++;
        data.getDistances()[index] += trip.getDistance() / 1000.0;
        data.getAccelerations()[index] += (trip.getDKSafety().getNbAccel() + trip.getDKSafety().getNbAccelCrit());
        data.getBrakes()[index] += (trip.getDKSafety().getNbDecel() + trip.getDKSafety().getNbDecelCrit());
        data.getAdherences()[index] += (trip.getDKSafety().getNbAdh() + trip.getDKSafety().getNbAdhCrit());
        data.getDurations()[index] += trip.getDuration();
        data.getMeanSpeeds()[index] += trip.getSpeedMean();

        if (trip.getDKFest() != null) {
            data.getFuelVolumes()[index] += trip.getDKFest().getFuelVolume();
        }
    }

    /**
     * Converts the sums in data into final values in place, so it must run once per WeekData,
     * after all of its trips are added.
     */
    private void computeMeans(WeekData data) {
        if (data.getNbScoredTrip() > 0) {
            data.setEfficiency(data
                    .getEfficiency() / data.getNbScoredTrip());
            data.setSafety(data.getSafety()
                    / data.getNbScoredTrip());
        } else {
            // With no scored trip, 11.0 replaces the mean; the same value marks a week with no
            // distraction or speeding data.
            data.setEfficiency(11.0);
            data.setSafety(11.0);
        }
        if (data.getNbPhoneDistractionTrip() > 0) {
            data.setPhoneDistraction(
                    data.getPhoneDistraction()
                            / data.getNbPhoneDistractionTrip());
        } else {
            data.setPhoneDistraction(11.0);
        }
        if (data.getNbSpeedingTrip() > 0) {
            data.setSpeeding(data
                            .getSpeeding() / data.getNbSpeedingTrip());
        } else {
            data.setSpeeding(11.0);
        }

        // Events per 100 distance units, rounded: 6 events over a distance of 300 give 6 / 300 *
        // 100 = 2.
        data.setAcceleration((int) Math.round(data.getAcceleration()
                / data.getDistance() * 100.0));
        data.setBrake((int) Math.round(data.getBrake()
                / data.getDistance() * 100.0));
        data.setAdherence((int) Math.round(data.getAdherence()
                / data.getDistance() * 100.0));

        // Both callers pass only weeks holding at least one trip, so nbTrip is never zero here.
        data.setMeanSpeed(data.getMeanSpeed() / data.getNbTrip());

        for (int i = 0; i < data.getDistances().length; i++) {

            // Per day, 11 marks a day with trips but no scored one and -1 a day with no trip at
            // all; otherwise the sum becomes a mean, so scores 8 and 6 over two scored trips give
            // 7.
            if (data.getNbScoredTrips()[i] == 0) {

                if (data.getNbTrips()[i] > 0) {
                    data.getEfficiencies()[i] = 11;
                    data.getSafeties()[i] = 11;
                } else {
                    data.getEfficiencies()[i] = -1;
                    data.getSafeties()[i] = -1;
                }

            } else {
                data.getEfficiencies()[i] = data.getEfficiencies()[i]
                        / data.getNbScoredTrips()[i];
                data.getSafeties()[i] = data.getSafeties()[i]
                        / data.getNbScoredTrips()[i];
            }

            // Days without trips are left as they are.
            if (data.getNbTrips()[i] > 0) {
                data.getMeanSpeeds()[i] = data.getMeanSpeeds()[i] / data.getNbTrips()[i];
            }

            // Distraction and speeding follow the same 11 or -1 rule, each checked against its own
            // per-day count.
            if (data.getNbPhoneDistractionTrips()[i] == 0) {
                if (data.getNbTrips()[i] > 0) {
                    data.getPhoneDistractions()[i] = 11;
                } else {
                    data.getPhoneDistractions()[i] = -1;
                }
            } else {
                data.getPhoneDistractions()[i] =
                        data.getPhoneDistractions()[i]
                                / data.getNbPhoneDistractionTrips()[i];
            }

            if (data.getNbSpeedingTrips()[i] == 0) {
                if (data.getNbTrips()[i] > 0) {
                    data.getSpeedings()[i] = 11;
                } else {
                    data.getSpeedings()[i] = -1;
                }
            } else {
                data.getSpeedings()[i] = data.getSpeedings()[i]
                        / data.getNbSpeedingTrips()[i];
            }

            // A day with zero distance gets -1 for all three rates instead of a division by zero.
            if (data.getDistances()[i] == 0) {
                data.getAccelerations()[i] = -1;
                data.getBrakes()[i] = -1;
                data.getAdherences()[i] = -1;
            } else {
                data.getAccelerations()[i] = (int) Math.round(data.getAccelerations()[i]
                        / data.getDistances()[i] * 100.0);
                data.getBrakes()[i] = (int) Math.round(data.getBrakes()[i]
                        / data.getDistances()[i] * 100.0);
                data.getAdherences()[i] = (int) Math.round(data
                        .getAdherences()[i]
                        / data.getDistances()[i] * 100.0);
            }
        }
    }

}
