/*
 * Reads trips and trip advices from the DriveKit driver-data store and edits auto-trip data
 * through it. Trip reads start from DKTripUtils.getScorableTrips, the plain trips query, or
 * getTripsQuery, which starts a fresh query or chains and() onto an existing one. They add filters
 * for logbook status, transportation mode, end date, scorability or vehicle, order by endDate and
 * convert rows with DKTripUtils. Async variants post the same work to the instance's Handler and
 * hand results to a listener. Edit methods map DriveKit edit statuses to a boolean callback.
 */
package com.melnebex.tripmanager.database;

import android.os.Handler;
import android.text.TextUtils;

import com.melnebex.drivekit.databaseutils.Query;
import com.melnebex.drivekit.databaseutils.WhereReference;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.model.DKTripAdvice;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;
import com.melnebex.tripmanager.model.itinerary.Advice;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TripManager {

    /**
     * Logbook_status values for professional and personal trips; 0 marks trips not yet sorted, as
     * queried in getUnsortedItinerariesAsync.
     */
    private static final int LOGBOOK_STATUS_PRO = 1;
    private static final int LOGBOOK_STATUS_PERSO = 2;
    /**
     * Built with the no-argument constructor, the Handler uses the Looper of the thread that
     * creates this TripManager. Every posted query and listener call therefore runs later on that
     * same thread, not in the background. A thread without a Looper cannot construct this class.
     */
    private final Handler handler = new Handler();

    public List<DKTripAdvice> getTripAdvices(BaseTrip baseTrip) {
        return DKTripUtils.convertTripAdvices(baseTrip.getDKTripAdvices());
    }

    /**
     * Loads every stored advice with no filter and wraps each in a DKTripAdvice, preserving query
     * order.
     */
    public List<BaseTripAdvice> getAllTripAdvices() {
        List<TripAdvice> tripAdviceList = DriveKitDriverData.INSTANCE.tripAdvicesQuery().noFilter().query().execute();
        List<BaseTripAdvice> dkTripAdviceList = new ArrayList<>();
        for (TripAdvice tripAdvice : tripAdviceList) {
            dkTripAdviceList.add(new DKTripAdvice(tripAdvice));
        }
        return dkTripAdviceList;
    }

    /**
     * Fetches at most one row, and any non-null result means at least one trip exists. The
     * scorable branch goes through DKTripUtils; the other reads all trips via DbTripAccess.
     */
    public boolean hasTrips(boolean scorableTripsOnly) {
        boolean hasTrips;
        if (scorableTripsOnly){
            hasTrips = DKTripUtils.getScorableTrips().queryOne().executeOne() != null;
        } else {
            hasTrips = DbTripAccess.INSTANCE.tripsQuery().noFilter().queryOne().executeOne() != null;
        }
        return hasTrips;
    }

    /**
     * Scorable trips, newest end date first, cut to limit rows.
     */
    public List<DKTrip> getLastTrips(int limit) {
        List<TripWithRelations> tripWithRelationsList = DKTripUtils.getScorableTrips()
                .orderBy("endDate", Query.Direction.DESCENDING)
                .query()
                .limit(limit)
                .executeTrips();
        return DKTripUtils.convertTrips(tripWithRelationsList);
    }

    /**
     * Loads every scorable trip newest first and converts only those whose advice list is
     * non-empty, so the result keeps newest-first order.
     */
    public List<DKTrip> getTripsWithAdvices() {
        List<DKTrip> tripWithAdviceList = new ArrayList<>();
        List<TripWithRelations> tripWithRelationsList = DKTripUtils.getScorableTrips()
                .orderBy("endDate", Query.Direction.DESCENDING)
                .query()
                .executeTrips();
        for (TripWithRelations tripWithRelationsItem : tripWithRelationsList) {
            if (!tripWithRelationsItem.getTripAdvices().isEmpty()) {
                tripWithAdviceList.add(DKTripUtils.convertTrip(tripWithRelationsItem));
            }
        }
        return tripWithAdviceList;
    }

    /**
     * Flattens the advices of all advised trips into one list and pairs each advice with its
     * trip's end date. Trips stay newest first, and advices keep each trip's own order.
     */
    public void getRecentTripAdvicesAsync(TripsAdvicesDataListener listener) {
        handler.post(() -> {
            List<DKTrip> tripWithAdviceList = getTripsWithAdvices();
            List<Advice> advicesRecent = new ArrayList<>();
            for (int i = 0; i < tripWithAdviceList.size(); i++) {
                DKTrip itin = tripWithAdviceList.get(i);
                final List<DKTripAdvice> tripAdvices = getTripAdvices(itin);
                for (int j = 0; j < tripAdvices.size(); j++) {
                    advicesRecent.add(new Advice(tripAdvices.get(j), itin.getEndDate()));
                }
            }
            // Called once with the whole list, which is empty when no trip has advices.
            listener.onTripsAdvicesLoaded(advicesRecent);
        });
    }

    /**
     * Re-queries all advices on each call and counts those whose id equals the given one, so n
     * distinct ids cost n full advice loads.
     */
    private int countTripAdvicesById(String id) {
        int count = 0;
        List<BaseTripAdvice> tripAdviceList = getAllTripAdvices();
        for (BaseTripAdvice baseTripAdvice : tripAdviceList) {
            if (baseTripAdvice.getId().equals(id)) {
                count++;
            }
        }
        return count;
    }

    public void getPopularTripAdvicesAsync(TripsAdvicesDataListener listener) {
        handler.post(() -> {
            List<BaseTripAdvice> advicesPopular = getAllTripAdvices();
            List<BaseTripAdvice> uniqueAdvicesList = new ArrayList<>();
            boolean isUnique;

            // Deduplicates by id and keeps the first occurrence. Kept entries with an empty id are
            // skipped in the comparison, so an advice whose id is empty never matches and is
            // always added.
            for (BaseTripAdvice itemToAdd : advicesPopular) {
                if (uniqueAdvicesList.size() == 0) {
                    uniqueAdvicesList.add(itemToAdd);
                } else {
                    isUnique = true;
                    for (BaseTripAdvice item : uniqueAdvicesList) {
                        if (!TextUtils.isEmpty(item.getId())) {
                            if (item.getId().equals(itemToAdd.getId())) {
                                isUnique = false;
                                break;
                            }
                        }
                    }
                    if (isUnique) {
                        uniqueAdvicesList.add(itemToAdd);
                    }
                }
            }

            List<Advice> gamificationAdvicesPopular = new ArrayList<>();

            // Example: ids A, B, A, C, A, B give unique A, B, C with counts 3, 2 and 1.
            for (int i = 0; i < uniqueAdvicesList.size(); i++) {
                // countTripAdvicesById returns an int, so widening to long and casting back loses
                // nothing.
                long advicesPopularCount = countTripAdvicesById(uniqueAdvicesList.get(i).getId());
                gamificationAdvicesPopular.add(new Advice(uniqueAdvicesList.get(i), null, (int) advicesPopularCount));
            }
            // Orders by count, highest first; Collections.sort is stable, so equal counts keep
            // first-seen order.
            Collections.sort(gamificationAdvicesPopular, (item1, item2) -> item2.getCount() - item1.getCount());

            listener.onTripsAdvicesLoaded(gamificationAdvicesPopular);
        });
    }

    /**
     * Defaults: newest first, with no status, period, scorability or vehicle filter; career -1
     * still limits transportationMode to 0 through 3.
     */
    public List<DKTrip> getDKTrips() {
        return getItineraries(false, -1, -1, -1, -1, false, null);
    }

    public void getDKTripsAsync(TripsDataListener listener) {
        getItinerariesAsync(false, -1, -1, -1, -1, false, null,
                listener);
    }

    /**
     * Each filter applies only when its argument asks for it, and getTripsQuery joins the filters
     * with and(). status 0 to 2 matches Logbook_status. career -1 keeps transportationMode 0 to 3;
     * otherwise transportationMode filters unless it is -1. period counts weeks back, scorableOnly
     * requires unscored false, and vehicleId must match exactly.
     */
    public List<DKTrip> getItineraries(boolean ascending, int career, int transportationMode, int status, int period, boolean scorableOnly, String vehicleId) {

        Query<DBTrip> tripsQuery = null;

        if (status >= 0 && status <= 2) { // NOT SORTED, PRO OR PERSO
            tripsQuery = getTripsQuery(null).whereEqualTo("Logbook_status", status);
        }

        if (career == -1) {
            tripsQuery = getTripsQuery(tripsQuery).whereGreaterThanOrEqual("transportationMode", 0).and()
                    .whereLessThanOrEqual("transportationMode", 3);
        }  else {
            if (transportationMode != -1) {
                tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("transportationMode", transportationMode);
            }
        }

        if (period != -1) {
            // Lower bound: midnight on the first day of the current week, moved back period weeks.
            // Example: period 2 on a Wednesday in a Monday-start week gives 00:00 on the Monday
            // two weeks before this Monday, and only trips ending strictly after it pass. period 0
            // means since this week began.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.add(Calendar.DAY_OF_WEEK, (-period) * 7);
            Date date = calendar.getTime();
            tripsQuery = getTripsQuery(tripsQuery).whereGreaterThan("endDate", date);
        }

        if (scorableOnly) {
            tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("unscored", false);
        }

        if (vehicleId != null) {
            tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("vehicleId", vehicleId);
        }

        // With no filter selected the query is still null here, so an unfiltered trips query is
        // needed before orderBy can run.
        if (tripsQuery == null) tripsQuery = DriveKitDriverData.INSTANCE.tripsQuery().noFilter();

        List<TripWithRelations> tripWithRelationsList = tripsQuery
                .orderBy("endDate", ascending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING)
                .query()
                .executeTrips();

        return DKTripUtils.convertTrips(tripWithRelationsList);
    }

    /**
     * Repeats the filter logic of getItineraries inside a posted task instead of calling it, so
     * filter changes must be made in both places. The listener receives the converted list on the
     * Handler's thread.
     */
    public void getItinerariesAsync(boolean ascending, int career, int transportationMode, int status, int period, boolean scorableOnly, String vehicleId, TripsDataListener listener) {
        handler.post(() -> {
            Query<DBTrip> tripsQuery = null;

            if (status >= 0 && status <= 2) { // NOT SORTED, PRO OR PERSO
                tripsQuery = getTripsQuery(null).whereEqualTo("Logbook_status", status);
            }

            if (career == -1) {
                tripsQuery = getTripsQuery(tripsQuery).whereGreaterThanOrEqual("transportationMode", 0).and()
                        .whereLessThanOrEqual("transportationMode", 3);
            }  else {
                if (transportationMode != -1) {
                    tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("transportationMode", transportationMode);
                }
            }

            if (period != -1) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.DAY_OF_WEEK, (-period) * 7);
                Date date = calendar.getTime();
                tripsQuery = getTripsQuery(tripsQuery).whereGreaterThan("endDate", date);
            }

            if (scorableOnly) {
                tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("unscored", false);
            }

            if (vehicleId != null) {
                tripsQuery = getTripsQuery(tripsQuery).whereEqualTo("vehicleId", vehicleId);
            }

            if (tripsQuery == null) tripsQuery = DriveKitDriverData.INSTANCE.tripsQuery().noFilter();

            List<TripWithRelations> tripWithRelationsList = tripsQuery
                    .orderBy("endDate", ascending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING)
                    .query()
                    .executeTrips();

            List<DKTrip> tripList = DKTripUtils.convertTrips(tripWithRelationsList);

            listener.onTripsLoaded(tripList);
        });
    }

    /**
     * Scorable trips still at Logbook_status 0, newest first.
     */
    public void getUnsortedItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> unsortedTripWithRelationsList = DKTripUtils.getScorableTrips().and()
                    .whereEqualTo("Logbook_status", 0)
                    .orderBy("endDate", Query.Direction.DESCENDING)
                    .query()
                    .executeTrips();
            List<DKTrip> tripList = DKTripUtils.convertTrips(unsortedTripWithRelationsList);
            listener.onTripsLoaded(tripList);
        });
    }

    public void getItinerariesByDayLimitAsync(int dayLimitMode, TripsDataListener listener) {
        handler.post(() -> {
            // dayLimitMode counts days back from the current time of day, not from midnight: 7 at
            // 15:00 keeps trips ending after 15:00 seven days ago. -1 drops the date bound by
            // delegating to getUnsortedItinerariesAsync, which posts a second task, so the
            // listener fires one Handler turn later.
            if (dayLimitMode != -1) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -dayLimitMode);
                Date date = calendar.getTime();
                List<TripWithRelations> unsortedTripWithRelationsList = DKTripUtils.getScorableTrips().and()
                        .whereEqualTo("Logbook_status", 0)
                        .and()
                        .whereGreaterThan("endDate", date)
                        .orderBy("endDate", Query.Direction.DESCENDING)
                        .query()
                        .executeTrips();
                List<DKTrip> tripList = DKTripUtils.convertTrips(unsortedTripWithRelationsList);
                listener.onTripsLoaded(tripList);
            } else {
                getUnsortedItinerariesAsync(listener);
            }
        });
    }

    /**
     * Scorable pro-logbook trips, newest first; getPersoItinerariesAsync does the same for
     * personal trips.
     */
    public void getProItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> proTripWithRelationsList = DKTripUtils.getScorableTrips().and()
                    .whereEqualTo("Logbook_status", LOGBOOK_STATUS_PRO)
                    .orderBy("endDate", Query.Direction.DESCENDING)
                    .query()
                    .executeTrips();
            List<DKTrip> tripList = DKTripUtils.convertTrips(proTripWithRelationsList);
            listener.onTripsLoaded(tripList);
        });
    }

    public void getPersoItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> persoTripWithRelationsList = DKTripUtils.getScorableTrips().and()
                    .whereEqualTo("Logbook_status", LOGBOOK_STATUS_PERSO)
                    .orderBy("endDate", Query.Direction.DESCENDING)
                    .query()
                    .executeTrips();
            List<DKTrip> tripList = DKTripUtils.convertTrips(persoTripWithRelationsList);
            listener.onTripsLoaded(tripList);
        });
    }

    /**
     * Scorable trip with the latest end date; getFirstItinerary below uses the earliest.
     */
    public DKTrip getLastItinerary() {
        TripWithRelations tripWithRelations = DKTripUtils.getScorableTrips()
                .orderBy("endDate", Query.Direction.DESCENDING)
                .queryOne()
                .executeOneTrip();

        return DKTripUtils.convertTrip(tripWithRelations);
    }

    public DKTrip getFirstItinerary() {
        TripWithRelations tripWithRelations = DKTripUtils.getScorableTrips()
                .orderBy("endDate", Query.Direction.ASCENDING)
                .queryOne()
                .executeOneTrip();

        return DKTripUtils.convertTrip(tripWithRelations);
    }

    /**
     * Only 1 or 2 narrows by logbook status; any other value, 0 included, falls back to all
     * scorable trips in the same window. The window is open at both ends: after startDate and
     * before startDate plus 7 × 86,400,000 ms, with no ordering applied.
     */
    public List<DKTrip> getOneWeekTripsStatusFilter(Date startDate, int statusFilter) {
        if (statusFilter == LOGBOOK_STATUS_PRO || statusFilter == LOGBOOK_STATUS_PERSO) {
            List<TripWithRelations> persoTripWithRelationsList = DKTripUtils.getScorableTrips().and()
                    .whereEqualTo("Logbook_status", statusFilter)
                    .and()
                    .whereGreaterThan("endDate", startDate)
                    .and()
                    .whereLessThan("endDate", new Date(startDate.getTime() + 604800000)) // one week in milliseconds
                    .query()
                    .executeTrips();
            return DKTripUtils.convertTrips(persoTripWithRelationsList);
        } else {
            return getOneWeekTrips(startDate);
        }
    }

    private List<DKTrip> getOneWeekTrips(Date startDate) {
        List<TripWithRelations> tripWithRelationsList = DKTripUtils.getScorableTrips().and()
				.whereGreaterThan("endDate", startDate)
                .and()
				.whereLessThan("endDate", new Date(startDate.getTime() + 604800000)) // one week in milliseconds
                .query()
                .executeTrips();
        return DKTripUtils.convertTrips(tripWithRelationsList);
    }

    /**
     * Looks up one trip by itinId through the unfiltered trips query, so unscorable trips are
     * found too.
     */
    public DKTrip getItinerary(String itinId) {
        TripWithRelations tripWithRelations = DriveKitDriverData.INSTANCE.tripsQuery()
                .whereEqualTo("itinId", itinId)
                .queryOne()
                .executeOneTrip();
        return DKTripUtils.convertTrip(tripWithRelations);
    }

    /**
     * Unlike getItineraries, this always applies transportationMode 0 to 3. status 0 to 2 adds a
     * Logbook_status filter, and other values leave it off. Trips must end strictly after date.
     */
    public List<DKTrip> getItinerariesAfterDate(Date date, int status, boolean ascending) {
        Query<DBTrip> statusQuery = null;

        if (status >= 0 && status <= 2) { // NOT SORTED, PRO OR PERSO
            statusQuery = getTripsQuery(null).whereEqualTo("Logbook_status", status);
        }

        List<TripWithRelations> tripWithRelationsList = getTripsQuery(statusQuery)
                .whereGreaterThanOrEqual("transportationMode", 0).and()
                .whereLessThanOrEqual("transportationMode", 3)
                .and()
                .whereGreaterThan("endDate", date)
                .orderBy("endDate", ascending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING)
                .query()
                .executeTrips();

        return DKTripUtils.convertTrips(tripWithRelationsList);
    }

    /**
     * Same query as getItinerariesAfterDate, but returns the raw rows without DKTripUtils
     * conversion.
     */
    public List<TripWithRelations> getItinerariesAfterDateTripWithRelations(Date date, int status, boolean ascending) {
        Query<DBTrip> statusQuery = null;

        if (status >= 0 && status <= 2) { // NOT SORTED, PRO OR PERSO
            statusQuery = getTripsQuery(null).whereEqualTo("Logbook_status", status);
        }

        return getTripsQuery(statusQuery)
                .whereGreaterThanOrEqual("transportationMode", 0).and()
                .whereLessThanOrEqual("transportationMode", 3)
                .and()
                .whereGreaterThan("endDate", date)
                .orderBy("endDate", ascending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING)
                .query()
                .executeTrips();
    }

    /**
     * Scorable trips ending strictly before date, with no ordering set.
     */
    public List<DKTrip> getItinerariesBeforeDate(Date date) {
        List<TripWithRelations> tripWithRelationsList = DKTripUtils.getScorableTrips().and()
                .whereLessThan("endDate", date)
                .query()
                .executeTrips();

        return DKTripUtils.convertTrips(tripWithRelationsList);
    }

    public void updateManeuverDataAutoTrip(String tripId,
                                           ManeuverDataRequest maneuverDataRequest,
                                           ItineraryListeners.EditManeuverDataTripListener listener) {
        // SUCCESS reports true, while FAILED and TRIP_NOT_FOUND report false; a status not listed
        // in the switch produces no callback.
        DriveKitDriverData.INSTANCE.editAutoTripManeuver(tripId, maneuverDataRequest, editStatus -> {
            switch (editStatus) {
                case SUCCESS:
                    listener.updateManeuverDataTrip(true);
                    break;
                case FAILED:
                    listener.updateManeuverDataTrip(false);
                    break;
                case TRIP_NOT_FOUND:
                    listener.updateManeuverDataTrip(false);
                    break;
            }
        });
    }

    public void updateEvaluationDataAutoTrip (String tripId,
                                              EvaluationDataRequest evaluationDataRequest,
                                              ItineraryListeners.EditEvaluationDataTripListener listener) {
        // Same mapping as updateManeuverDataAutoTrip, applied to evaluation edits.
        DriveKitDriverData.INSTANCE.editAutoTripEvaluation(tripId, evaluationDataRequest, editStatus -> {
            switch (editStatus) {
                case SUCCESS:
                    listener.updateEvaluationDataTrip(true);
                    break;
                case FAILED:
                    listener.updateEvaluationDataTrip(false);
                    break;
                case TRIP_NOT_FOUND:
                    listener.updateEvaluationDataTrip(false);
                    break;
            }
        });
    }

    /**
     * Chaining point for the optional filters: a null condition starts a new trips query, and an
     * existing one gets and() so the next where clause combines with it.
     */
    private WhereReference<DBTrip> getTripsQuery(Query<DBTrip> condition) {
        return condition == null ? DriveKitDriverData.INSTANCE.tripsQuery() : condition.and();
    }
}
