package com.melnebex.tripmanager.model.itinerary;

import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;

import java.util.Date;
import java.util.List;

/**
 * A trip as the app shows and counts it, recorded (DKTrip) or entered by hand. Scores a trip does not have are
 * null.
 */
public interface BaseTrip {

    String getItinId();

    /** True for a trip entered by hand in the driver book. */
    boolean isManual();

    String getDepartureAddress();

    String getArrivalAddress();

    String getDepartureCity();

    String getArrivalCity();

    /** The coordinates a manual trip was entered with; a recorded trip has them in its route (0 here). */
    double getDepartureLatitude();

    double getDepartureLongitude();

    double getArrivalLatitude();

    double getArrivalLongitude();

    Date getEndDate();

    /** In seconds. */
    double getDuration();

    /** In metres. */
    double getDistance();

    /** -1 before the start effective date. */
    double getPrice();

    /** The end date as dd/MM/yyyy. */
    String getFormattedDayMonthYearDateTime();

    /** The end date as MM/yyyy. */
    String getFormattedMonthYearDateTime();

    TripManeuverData getManeuverData();

    TripEvaluationData getEvaluationData();

    Safety getDKSafety();

    EcoDriving getDKEcoDriving();

    FuelEstimation getDKFest();

    DriverDistraction getDKDriverDistraction();

    SpeedingStatistics getDKSpeeding();

    List<TripAdvice> getDKTripAdvices();
}
