/*
 * Reduces a trip list to per-week averages and overall figures for a driver profile. initData
 * hands the trips to WeekDataLoader and does all its work in the loader's callback. Each week's
 * totals are summed into index 0 and then averaged over weeks, while index 1 gathers totals for
 * trip count, distance and duration and per-day means for speed and scores. dataObserver gets true
 * when the loader returns at least one week, else false, so the getters should be read after it
 * reports true.
 */
package com.melnebex.view.home.controller;

import androidx.lifecycle.MutableLiveData;

import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.loader.WeekDataLoader;
import com.melnebex.tripmanager.model.WeekData;

import java.util.List;

public class DriverProfileController {

    /**
     * Index 0 holds per-week averages; index 1 holds totals for nbTrips, distances and durations,
     * and per-day means for the other arrays.
     */
    private int[] nbTrips = new int[2];
    private double[] distances = new double[2];
    private double[] meanSpeeds = new double[2];
    private double[] durations = new double[2];
    private double[] safeties = new double[2];
    private double[] efficiencies = new double[2];
    private double[] distractions = new double[2];
    private double[] speedings = new double[2];

    /**
     * Public and posted from the loader callback; true means every array is final.
     */
    public MutableLiveData<Boolean> dataObserver = new MutableLiveData<>();

    public DriverProfileController(List<DKTrip> trips) {
        initData(trips);
    }

    private void initData(List<DKTrip> trips) {
        WeekDataLoader weekDataLoader = new WeekDataLoader();
        weekDataLoader.loadWeekData(trips, weekDatas -> {
            if (weekDatas.size() > 0) {
                int nbDayInSpeeding = 0;
                int nbDayInDistraction = 0;
                int nbDayInScore = 0;
                int nbWeekInSpeeding = 0;
                int nbWeekInDistraction = 0;
                // Weekly safety and efficiency are averaged only over weeks with a scored trip,
                // counted here before the main loop.
                int nbWeekInScore = getWeekDataWithScoredTripsCount(weekDatas);

                for (WeekData data : weekDatas) {
                    if (data.getNbTrip() > 0) {
                        nbTrips[0] += data.getNbTrip();
                        distances[0] += data.getDistance();
                        meanSpeeds[0] += data.getMeanSpeed();
                        durations[0] += data.getDuration();
                        // Weeks without a scored trip add no safety or efficiency, matching the
                        // nbWeekInScore divisor.
                        if (data.getNbScoredTrip() > 0) {
                            safeties[0] += data.getSafety();
                            efficiencies[0] += data.getEfficiency();
                        }
                        distractions[0] += data.getPhoneDistraction();
                        speedings[0] += data.getSpeeding();

                        nbTrips[1] += data.getNbTrip();
                        distances[1] += data.getDistance();
                        durations[1] += data.getDuration();
                        // Each week is read as seven daily slots, so every per-day array must hold
                        // at least seven entries; a day counts toward a mean only if it had a trip
                        // of that kind.
                        for (int i = 0; i < 7; i++) {
                            if (data.getNbScoredTrips()[i] > 0) {
                                nbDayInScore++;
                                meanSpeeds[1] += data.getMeanSpeeds()[i];
                                safeties[1] += data.getSafeties()[i];
                                efficiencies[1] += data.getEfficiencies()[i];
                            }
                            if (data.getNbPhoneDistractionTrips()[i] > 0) {
                                nbDayInDistraction++;
                                distractions[1] += data.getPhoneDistractions()[i];
                            }
                            if (data.getNbSpeedingTrips()[i] > 0) {
                                nbDayInSpeeding++;
                                speedings[1] += data.getSpeedings()[i];
                            }
                        }
                    }

                    // These week counts depend on array length, not on trip counts, and include
                    // weeks that had no trips.
                    if (data.getPhoneDistractions().length > 0) {
                        nbWeekInDistraction++;
                    }
                    if (data.getSpeedings().length > 0) {
                        nbWeekInSpeeding++;
                    }
                }

                // weekDatas.size() counts every week, including weeks skipped above; nbTrips is an
                // int, so the average truncates, for example 7 trips over 2 weeks gives 3.
                nbTrips[0] /= weekDatas.size();
                distances[0] /= weekDatas.size();
                meanSpeeds[0] /= weekDatas.size();
                durations[0] /= weekDatas.size();
                // The guard leaves weekly scores at 0 when no week has a scored trip.
                if (nbWeekInScore > 0) {
                    safeties[0] /= nbWeekInScore;
                    efficiencies[0] /= nbWeekInScore;
                }
                distractions[0] /= nbWeekInDistraction;
                speedings[0] /= nbWeekInSpeeding;

                // Day-level means divide by the number of days that had each kind of trip; with
                // none the sum stays 0.
                if (nbDayInScore > 0) {
                    meanSpeeds[1] /= nbDayInScore;
                    safeties[1] /= nbDayInScore;
                    efficiencies[1] /= nbDayInScore;
                }
                if (nbDayInDistraction > 0) {
                    distractions[1] /= nbDayInDistraction;
                }
                if (nbDayInSpeeding > 0) {
                    speedings[1] /= nbDayInSpeeding;
                }

                dataObserver.postValue(true);
            } else {
                dataObserver.postValue(false);
            }
        });
    }

    /**
     * Counts weeks with at least one scored trip; used as the divisor for weekly safety and
     * efficiency.
     */
    private int getWeekDataWithScoredTripsCount(List<WeekData> weekDatas) {
        int count = 0;
        for (int i = 0; i < weekDatas.size(); i++) {
            if (weekDatas.get(i).getNbScoredTrip() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * isTotal true returns index 1 and false returns index 0. The same applies to every getter
     * below.
     */
    public int getNbTrips(boolean isTotal) {
        if (isTotal) {
            return nbTrips[1];
        } else {
            return nbTrips[0];
        }
    }

    public double getDistances(boolean isTotal) {
        if (isTotal) {
            return distances[1];
        } else {
            return distances[0];
        }
    }

    public double getMeanSpeeds(boolean isTotal) {
        if (isTotal) {
            return meanSpeeds[1];
        } else {
            return meanSpeeds[0];
        }
    }

    public double getDurations(boolean isTotal) {
        if (isTotal) {
            return durations[1];
        } else {
            return durations[0];
        }
    }

    public double getSafeties(boolean isTotal) {
        if (isTotal) {
            return safeties[1];
        } else {
            return safeties[0];
        }
    }

    public double getEfficiencies(boolean isTotal) {
        if (isTotal) {
            return efficiencies[1];
        } else {
            return efficiencies[0];
        }
    }

    public double getDistractions(boolean isTotal) {
        if (isTotal) {
            return distractions[1];
        } else {
            return distractions[0];
        }
    }

    public double getSpeedings(boolean isTotal) {
        if (isTotal) {
            return speedings[1];
        } else {
            return speedings[0];
        }
    }

}
