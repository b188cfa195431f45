/*
 * Holds one week of trip statistics as a mutable record. The dates label is fixed by the
 * constructor. Each of the fifteen weekly figures has a getter and a setter, and each has a
 * seven-slot per-day counterpart. The per-day arrays have no setters: callers fill them by writing
 * into the array a getter returns. Nothing here computes one figure from another, so whoever fills
 * the object must keep totals and days in step.
 */
package com.melnebex.tripmanager.model;

/**
 * One week of trips: its totals and means, and the same figures day by day (index 0 is Monday).
 */
public class WeekData {

    /**
     * The only value set by the constructor and never changed afterwards; its format is whatever
     * the caller passes.
     */
    private final String dates;
    /**
     * Weekly totals and means start at zero, the Java default, until a setter runs, so a week that
     * is never filled reads as all zeros.
     */
    private double distance;
    /**
     * nbTrip and nbScoredTrip are separate counts set independently; nothing here checks one
     * against the other.
     */
    private int nbTrip;
    private int nbScoredTrip;
    private double efficiency;
    private double safety;
    private int nbPhoneDistractionTrip;
    private double phoneDistraction;
    private int nbSpeedingTrip;
    private double speeding;
    /**
     * Acceleration, brake and adherence are held as whole numbers, unlike the double scores around
     * them, so a fractional value has to be converted to int before it can be set.
     */
    private int acceleration;
    private int brake;
    private int adherence;
    private double duration;
    private double meanSpeed;
    private double fuelVolume;
    /**
     * Each per-day array has exactly seven slots, zero-filled at construction; writing through a
     * getter at an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private final int[] nbScoredTrips = new int[7];
    private final double[] efficiencies = new double[7];
    private final double[] safeties = new double[7];
    private final int[] nbPhoneDistractionTrips = new int[7];
    private final double[] phoneDistractions = new double[7];
    private final int[] nbSpeedingTrips = new int[7];
    private final double[] speedings = new double[7];
    private final int[] nbTrips = new int[7];
    private final double[] distances = new double[7];
    private final int[] accelerations = new int[7];
    private final int[] brakes = new int[7];
    private final int[] adherences = new int[7];
    private final double[] durations = new double[7];
    private final double[] meanSpeeds = new double[7];
    private final double[] fuelVolumes = new double[7];

    public WeekData(String dates) {
        this.dates = dates;
    }

    public String getDates() {
        return dates;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getNbTrip() {
        return nbTrip;
    }

    public void setNbTrip(int nbTrip) {
        this.nbTrip = nbTrip;
    }

    public int getNbScoredTrip() {
        return nbScoredTrip;
    }

    public void setNbScoredTrip(int nbScoredTrip) {
        this.nbScoredTrip = nbScoredTrip;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(double efficiency) {
        this.efficiency = efficiency;
    }

    public double getSafety() {
        return safety;
    }

    public void setSafety(double safety) {
        this.safety = safety;
    }

    public int getNbPhoneDistractionTrip() {
        return nbPhoneDistractionTrip;
    }

    public void setNbPhoneDistractionTrip(int nbPhoneDistractionTrip) {
        this.nbPhoneDistractionTrip = nbPhoneDistractionTrip;
    }

    public double getPhoneDistraction() {
        return phoneDistraction;
    }

    public void setPhoneDistraction(double phoneDistraction) {
        this.phoneDistraction = phoneDistraction;
    }

    public int getNbSpeedingTrip() {
        return nbSpeedingTrip;
    }

    public void setNbSpeedingTrip(int nbSpeedingTrip) {
        this.nbSpeedingTrip = nbSpeedingTrip;
    }

    public double getSpeeding() {
        return speeding;
    }

    public void setSpeeding(double speeding) {
        this.speeding = speeding;
    }

    public int getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    public int getBrake() {
        return brake;
    }

    public void setBrake(int brake) {
        this.brake = brake;
    }

    public int getAdherence() {
        return adherence;
    }

    public void setAdherence(int adherence) {
        this.adherence = adherence;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getMeanSpeed() {
        return meanSpeed;
    }

    public void setMeanSpeed(double meanSpeed) {
        this.meanSpeed = meanSpeed;
    }

    public double getFuelVolume() {
        return fuelVolume;
    }

    public void setFuelVolume(double fuelVolume) {
        this.fuelVolume = fuelVolume;
    }

    /**
     * Returns the live array, not a copy: getNbScoredTrips()[2] = 4 changes this week's data at
     * index 2, and every later call sees that value.
     */
    public int[] getNbScoredTrips() {
        return nbScoredTrips;
    }

    public double[] getEfficiencies() {
        return efficiencies;
    }

    public double[] getSafeties() {
        return safeties;
    }

    public int[] getNbPhoneDistractionTrips() {
        return nbPhoneDistractionTrips;
    }

    public double[] getPhoneDistractions() {
        return phoneDistractions;
    }

    public int[] getNbSpeedingTrips() {
        return nbSpeedingTrips;
    }

    public double[] getSpeedings() {
        return speedings;
    }

    public int[] getNbTrips() {
        return nbTrips;
    }

    public double[] getDistances() {
        return distances;
    }

    public int[] getAccelerations() {
        return accelerations;
    }

    public int[] getBrakes() {
        return brakes;
    }

    public int[] getAdherences() {
        return adherences;
    }

    public double[] getDurations() {
        return durations;
    }

    public double[] getMeanSpeeds() {
        return meanSpeeds;
    }

    public double[] getFuelVolumes() {
        return fuelVolumes;
    }
}
