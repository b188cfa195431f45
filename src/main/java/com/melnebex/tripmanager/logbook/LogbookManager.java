/*
 * Pushes a business or personal logbook status for trips to the itinerary logbook endpoint and
 * copies each accepted status into the local trip database. A batch sync sends the business list
 * first, then the personal list, one trip at a time. Each request is queued only from the callback
 * of the previous one, so at most one batch request is in flight. A rejected response or a network
 * error adds one to a running error count, and the sync moves on instead of stopping. The listener
 * receives the final count once the personal list is done.
 */
package com.melnebex.tripmanager.logbook;

import android.content.Context;

import com.android.volley.Response;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogbookManager {

    /**
     * Internal hop between the two passes; it receives the error count accumulated so far.
     */
    private interface AllTripSyncListener {
        void allTripsSynced(int errorTripCount);
    }

    public interface LogbookSynchronizationListener {
        void synchronizationFinished(int errorTripCount);
    }

    /**
     * The personal pass starts from the business pass's error count. With 1 business failure and 2
     * personal failures, the listener receives 3. If both lists are empty, the listener is called
     * at once, on the calling thread, without any request.
     */
    public void synchronizeLogbookStatus(final String token, final List<DKTrip> personalTripsToSync, final List<DKTrip> businessTripsToSync, final Context context, final LogbookSynchronizationListener listener) {
        syncLogbookForTripAtPos(token, businessTripsToSync, true, 0, 0, context, new AllTripSyncListener() {
            @Override
            public void allTripsSynced(int errorTripCount) {
                syncLogbookForTripAtPos(token, personalTripsToSync, false, 0, errorTripCount, context, new AllTripSyncListener() {
                    @Override
                    public void allTripsSynced(int errorTripCount) {
                        listener.synchronizationFinished(errorTripCount);
                    }
                });
            }
        });
    }

    /**
     * Recursion by callback: position is the index to send next and errorTripCount is the number
     * of failures so far. Reaching the end of the list hands the count on instead of sending.
     */
    private void syncLogbookForTripAtPos(String token, final List<DKTrip> trips, final boolean isBusiness, int position, int errorTripCount, Context context, AllTripSyncListener allSyncedListener) {
        if (position >= trips.size()) {
            allSyncedListener.allTripsSynced(errorTripCount);
            return;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        final DKTrip trip = trips.get(position);
        LogbookRequest request = new LogbookRequest();
        request.setItinId(trip.getItinId());
        // 1 marks business and 2 marks personal; the same value is saved locally on success.
        if (isBusiness) {
            request.setStatus(1);
        } else {
            request.setStatus(2);
        }
        // The update date is the time the request is built, not the time the server answers.
        request.setUpdateDate(new Date());

        Response.Listener<GenericResponse> responseListener = response -> {
            // Only an accepted response writes the local status. A rejected one leaves the local
            // trip unchanged and counts as an error.
            if (response.isStatus()) {
                if (isBusiness) {
                    saveLogbookStatus(trip.getItinId(), 1);
                } else {
                    saveLogbookStatus(trip.getItinId(), 2);
                }
                syncLogbookForTripAtPos(token, trips, isBusiness, position + 1, errorTripCount, context, allSyncedListener);
            } else {
                syncLogbookForTripAtPos(token, trips, isBusiness, position + 1, errorTripCount + 1, context, allSyncedListener);
            }
        };
        // A transport error is counted like a rejection, so one failing trip never stalls the rest
        // of the list.
        Response.ErrorListener errorListener = error -> syncLogbookForTripAtPos(token, trips, isBusiness, position + 1, errorTripCount + 1, context, allSyncedListener);
        PostRequest<LogbookRequest, GenericResponse> postRequest = new PostRequest<>("https://service.melnebex.com/v2/itinerary/logbook", GenericResponse.class, responseListener, errorListener, request, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(postRequest);
    }

    /**
     * Single-trip variant using the batch listener's count convention: 0 on success, 1 on a
     * rejected response or a network error. The local status is written only on success.
     */
    public void changeTripStatus(String token, final String tripId, final int status, Context context, final LogbookSynchronizationListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        LogbookRequest request = new LogbookRequest();
        request.setItinId(tripId);
        request.setStatus(status);
        request.setUpdateDate(new Date());

        PostRequest<LogbookRequest, GenericResponse> postRequest = new PostRequest<>("https://service.melnebex.com/v2/itinerary/logbook", GenericResponse.class, response -> {
            if (response.isStatus()) {
                saveLogbookStatus(tripId, status);
                listener.synchronizationFinished(0);
            } else {
                listener.synchronizationFinished(1);
            }
        }, error -> listener.synchronizationFinished(1), request, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(postRequest);
    }

    /**
     * Finds the local trip whose itinId matches and replaces its logbook with the new status,
     * stamped with the current time. An unknown id is ignored without error.
     */
    public void saveLogbookStatus(String tripId, int status) {
        DBTrip trip = DriveKitDriverData.INSTANCE.tripsQuery().whereEqualTo("itinId", tripId).queryOne().executeOne();
        if (trip != null) {
            trip.setLogbook(new Logbook(status, new Date()));
            DbTripAccess.INSTANCE.saveTrip(trip);
        }
    }

}
