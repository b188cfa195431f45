/*
 * Mutable counter record for the nine kinds of maneuver in a trip, each a plain int with a getter
 * and a setter. Every count starts at zero, so a new instance means no maneuvers. Setters store
 * the value exactly as given, with no check for negatives and no running total.
 */
package com.melnebex.tripmanager.model.itinerary;

/**
 * The maneuvers of a trip, counted by kind.
 */
public class TripManeuverData {

    /**
     * Parkings (angled, bay, parallel) and reversing (curve, straight) are split into separate
     * counts. A combined figure has to be summed by the caller: for example, 1 angled, 2 bay and 0
     * parallel give 3 parkings.
     */
    private int nbAngledParkings;
    private int nbBayParkings;
    private int nbCurveReverseDrivings;
    private int nbEmergencyStops;
    private int nbHillStarts;
    private int nbParallelParkings;
    private int nbRoundAbouts;
    private int nbStraightReverseDrivings;
    private int nbTurns;

    public int getNbAngledParkings() {
        return nbAngledParkings;
    }

    public void setNbAngledParkings(int nbAngledParkings) {
        this.nbAngledParkings = nbAngledParkings;
    }

    public int getNbBayParkings() {
        return nbBayParkings;
    }

    public void setNbBayParkings(int nbBayParkings) {
        this.nbBayParkings = nbBayParkings;
    }

    public int getNbCurveReverseDrivings() {
        return nbCurveReverseDrivings;
    }

    public void setNbCurveReverseDrivings(int nbCurveReverseDrivings) {
        this.nbCurveReverseDrivings = nbCurveReverseDrivings;
    }

    public int getNbEmergencyStops() {
        return nbEmergencyStops;
    }

    public void setNbEmergencyStops(int nbEmergencyStops) {
        this.nbEmergencyStops = nbEmergencyStops;
    }

    public int getNbHillStarts() {
        return nbHillStarts;
    }

    public void setNbHillStarts(int nbHillStarts) {
        this.nbHillStarts = nbHillStarts;
    }

    public int getNbParallelParkings() {
        return nbParallelParkings;
    }

    public void setNbParallelParkings(int nbParallelParkings) {
        this.nbParallelParkings = nbParallelParkings;
    }

    public int getNbRoundAbouts() {
        return nbRoundAbouts;
    }

    public void setNbRoundAbouts(int nbRoundAbouts) {
        this.nbRoundAbouts = nbRoundAbouts;
    }

    public int getNbStraightReverseDrivings() {
        return nbStraightReverseDrivings;
    }

    public void setNbStraightReverseDrivings(int nbStraightReverseDrivings) {
        this.nbStraightReverseDrivings = nbStraightReverseDrivings;
    }

    public int getNbTurns() {
        return nbTurns;
    }

    public void setNbTurns(int nbTurns) {
        this.nbTurns = nbTurns;
    }
}
