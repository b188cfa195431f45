/*
 * Mutable holder for the information step of a manual trip, filled one setter at a time with no
 * checks on the values. Unset strings and startDate stay null and unset numbers stay zero.
 * Duration and distance are ints here, while BaseTrip reports its duration and distance as double.
 * No end date is stored, only the start date and the duration.
 */
package com.melnebex.tripmanager.model.itinerary;

import java.util.Date;

/**
 * The information step of a manual trip: where and when it started and ended, its duration (seconds) and distance
 * (metres).
 */
public class TripInformationData {

    private String departureAddress;
    private String departureCity;
    /**
     * An unset coordinate reads 0, the same as a real latitude or longitude of 0, so 0,0 cannot be
     * told apart from a point that was never entered.
     */
    private double departureLatitude;
    private double departureLongitude;
    private String arrivalAddress;
    private String arrivalCity;
    private double arrivalLatitude;
    private double arrivalLongitude;
    /**
     * Only the start is kept: with a startDate of 09:00 and a duration of 1800, the trip ends at
     * 09:30 by adding those seconds.
     */
    private Date startDate;
    /**
     * Whole numbers, so a value such as 1234.6 metres from a double source has to be converted to
     * int before setDistance, losing the fraction.
     */
    private int duration;
    private int distance;

    public String getDepartureAddress() {
        return departureAddress;
    }

    public void setDepartureAddress(String departureAddress) {
        this.departureAddress = departureAddress;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public double getDepartureLatitude() {
        return departureLatitude;
    }

    public void setDepartureLatitude(double departureLatitude) {
        this.departureLatitude = departureLatitude;
    }

    public double getDepartureLongitude() {
        return departureLongitude;
    }

    public void setDepartureLongitude(double departureLongitude) {
        this.departureLongitude = departureLongitude;
    }

    public String getArrivalAddress() {
        return arrivalAddress;
    }

    public void setArrivalAddress(String arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public double getArrivalLatitude() {
        return arrivalLatitude;
    }

    public void setArrivalLatitude(double arrivalLatitude) {
        this.arrivalLatitude = arrivalLatitude;
    }

    public double getArrivalLongitude() {
        return arrivalLongitude;
    }

    public void setArrivalLongitude(double arrivalLongitude) {
        this.arrivalLongitude = arrivalLongitude;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
