/*
 * Three callbacks: both edit ones carry only a success flag, while export also gets an error code
 * and has a separate error method.
 */
package com.melnebex.tripmanager.itinerary;

public class ItineraryListeners {

    public interface EditManeuverDataTripListener {
        void updateManeuverDataTrip(boolean success);
    }

    public interface EditEvaluationDataTripListener {
        void updateEvaluationDataTrip(boolean success);
    }

    public interface ExportTripsListener {
        void exportTrips(boolean success, int errorCode);

        void error(int errorCode);
    }
}
