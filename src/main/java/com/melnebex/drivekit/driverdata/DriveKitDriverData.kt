/*
 * Serves a driver's trips, manual trips, routes, synthesis and timelines, either from local
 * storage or by starting a server sync, and sends per-trip edits and feedback to the server. Every
 * network call follows one sequence: build a request listener that wraps a callback, register it
 * with NetworkingTaskManager under a tag, then queue the request under that same tag so the
 * response can be matched to it. Trip and manual-trip syncs instead go through two shared
 * listeners that initialize registers once under fixed tags. Cached synthesis, timelines and
 * last-update dates live in shared preferences under fixed keys, and reset clears those keys
 * together with the trip database.
 */
package com.melnebex.drivekit.driverdata

import android.content.Context
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisResponseListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineRequestListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteRequestListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequest
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequestListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequest
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequestListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteRequestListener
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSync
import com.melnebex.drivekit.driverdata.trip.TripSyncListener
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationRequestListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripConditionEditRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEvaluationEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripInformationEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripManeuverEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.transportationMode.DeclareTransportationModeListener
import com.melnebex.drivekit.driverdata.trip.transportationMode.TransportationModeDeclaration

object DriveKitDriverData {

    /**
     * Shared by executeTripQuery and executeTripsQuery: each hands it a new callback, and a trip
     * sync is started only when setCallback reports the callback as new. It receives sync
     * responses because initialize registers it under the trip sync tag.
     */
    internal val tripSyncRequestListener = TripSyncListener()
    /**
     * Counterpart of the trip sync listener for manual trips; executeManualTripsQuery queues its
     * GET only when setListener returns true.
     */
    internal val manualTripSyncRequestListener = ManualTripSyncListener()

    /**
     * Runs only when both arguments are present and the geocoder says the trip still needs
     * addresses. The first and last route points serve as departure and arrival, so the route's
     * latitude and longitude lists must be non-empty, because first() and last() throw on an empty
     * list. The two addresses are delivered to ReverseGeocodeCitiesCallback for this trip.
     */
    fun checkReverseGeocode(context: Context, trip: Trip?, route: Route?) {
        if (trip != null && route != null && ReverseGeocoder.hasReverseGeocodeNeeded(trip)) {
            val locations = listOf(
                DKLocation(route.latitude.first().toDouble(), route.longitude.first().toDouble()),
                DKLocation(route.latitude.last().toDouble(), route.longitude.last().toDouble())
            )
            ReverseGeocoder.getAddresses(
                context,
                locations,
                ReverseGeocodeCitiesCallback(trip)
            )
        }
    }


    /**
     * Reads back what saveSynthesis writes under the same key; the CACHE branch of getSynthesis
     * returns this value as is, including null.
     */
    internal fun getSynthesisPref(): Synthesis? {
        // Null until a synthesis has been saved under this key.
        return DriveKitSharedPreferencesUtils.getSerializable("drivekit-synthesis-pref", Synthesis::class.java) as Synthesis?
    }

    /**
     * The result keeps the order of periods and skips any period with no stored timeline, so it
     * can be shorter than the input or empty. For example, [MONTH, WEEK] with only a week timeline
     * saved gives a one-element list. A period listed twice is added twice.
     */
    fun getTimelinesPref(periods: List<DKTimelinePeriod>): List<Timeline> {
        val timelines = mutableListOf<Timeline>()
        periods.forEach {
            // The when has no else, so it compiles only while TimelinePeriod has exactly these two
            // values; a new value needs its own key here and in reset.
            val key = when (it.getTimelinePeriod()) {
                TimelinePeriod.WEEK -> "drivekit-week-timeline-pref"
                TimelinePeriod.MONTH -> "drivekit-month-timeline-pref"
            }
            // The contains check ensures the non-null cast on the next line is only reached for
            // keys that have been written.
            if (DriveKitSharedPreferencesUtils.contains(key)) {
                timelines.add(DriveKitSharedPreferencesUtils.getSerializable(key, Timeline::class.java) as Timeline)
            }
        }
        return timelines
    }

    /**
     * The key must match the one used by getSynthesisPref and reset, otherwise cache reads and
     * resets miss the stored synthesis.
     */
    internal fun saveSynthesis(synthesis: Synthesis) {
        DriveKitSharedPreferencesUtils.setSerializable(
            "drivekit-synthesis-pref",
            synthesis
        )
    }

    /**
     * Any key is accepted, but getTimelinesPref reads and reset clears only the week and month
     * timeline keys, so other keys are never returned or cleared.
     */
    internal fun saveTimeline(key: String, timeline: Timeline) {
        DriveKitSharedPreferencesUtils.setSerializable(
            key,
            timeline
        )
    }

    fun createManualTrip(
        tripDataRequest: ManualTripDataRequest,
        listener: ManualTripCreateQueryListener
    ) {
        // The listener receives the same request object that is sent as the body below.
        val manualTripCreateRequestListener = ManualTripCreateRequestListener(
            tripDataRequest,
            ManualTripCreateCallback(listener)
        )
        // Unlike the edit and delete calls, whose tags are built from an id, every manual-trip
        // creation shares this one fixed tag.
        val requestTag = "drive-kit-manual-trip-create-id"
        // Registration comes before addRequest so a listener is already in place under the tag
        // when the response comes back.
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            manualTripCreateRequestListener
        )
        // The fifth argument carries query parameters, as the manual-trip sync shows; here it is
        // null and the creation request is the body.
        NetworkingTaskManager.addRequest(
            Method.POST,
            TripRequestUrls.manualTripUrl,
            requestTag,
            null,
            null,
            tripDataRequest,
            true
        )
    }

    /**
     * The tag is derived from tripId, so deletions of different manual trips are kept apart; the
     * DELETE request has no body.
     */
    fun deleteManualTrip(tripId: String, listener: ManualTripDeleteQueryListener) {
        val manualTripDeleteRequestListener = ManualTripDeleteRequestListener(
            tripId,
            ManualTripDeleteCallback(tripId, listener)
        )
        val requestTag = TripRequestUrls.getManualTripDeleteTag(tripId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            manualTripDeleteRequestListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            TripRequestUrls.getManualTripUrl(tripId),
            requestTag,
            null,
            null,
            null,
            true
        )
    }

    /**
     * Deletes an automatically recorded trip by itinId; only the callback is given the itinId, not
     * the request listener.
     */
    fun deleteTrip(itinId: String, listener: TripDeleteQueryListener) {
        val tripDeleteRequestListener = TripDeleteRequestListener(
            TripDeleteCallback(itinId, listener)
        )
        val requestTag = TripRequestUrls.getDeleteTripTag(itinId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            tripDeleteRequestListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            TripRequestUrls.getTripUrl(itinId),
            requestTag,
            null,
            null,
            null,
            true
        )
    }

    /**
     * The request listener is given the same itinId and evaluation object that are sent as the PUT
     * body, and the callback wraps the caller's listener.
     */
    fun editAutoTripEvaluation(
        itinId: String,
        evaluationDataRequest: EvaluationDataRequest,
        listener: AutoTripEditEvaluationQueryListener
    ) {
        val autoTripEditEvaluationRequestListener = AutoTripEditEvaluationRequestListener(
            itinId, evaluationDataRequest,
            AutoTripEditEvaluationCallback(
                itinId,
                listener
            )
        )
        val requestTag = TripRequestUrls.getAutoTripEvaluationTag(itinId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            autoTripEditEvaluationRequestListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getTripEvaluationUrl(itinId),
            requestTag,
            null,
            null,
            evaluationDataRequest,
            true
        )
    }

    /**
     * Same sequence as editAutoTripEvaluation, with a maneuver body, maneuver tag and maneuver
     * URL.
     */
    fun editAutoTripManeuver(
        itinId: String,
        maneuverDataRequest: ManeuverDataRequest,
        listener: AutoTripEditManeuverQueryListener
    ) {
        val autoTripEditManeuverRequestListener = AutoTripEditManeuverRequestListener(
            itinId, maneuverDataRequest,
            AutoTripEditManeuverCallback(
                itinId,
                listener
            )
        )
        val requestTag = TripRequestUrls.getAutoTripManeuverTag(itinId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            autoTripEditManeuverRequestListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getTripManeuverUrl(itinId),
            requestTag,
            null,
            null,
            maneuverDataRequest,
            true
        )
    }

    /**
     * Manual-trip edits use tripId rather than itinId; the tag and URL both come from it, so two
     * condition edits on one trip share a tag.
     */
    fun editManualTripCondition(
        tripId: String,
        conditionDataRequest: ConditionDataRequest,
        listener: ManualTripEditConditionQueryListener
    ) {
        val manualTripConditionEditRequestListener = ManualTripConditionEditRequestListener(
            tripId, conditionDataRequest,
            ManualTripEditConditionCallback(
                tripId,
                listener
            )
        )
        val requestTag = TripRequestUrls.getManualTripConditionTag(tripId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            manualTripConditionEditRequestListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getManualTripConditionUrl(tripId),
            requestTag,
            null,
            null,
            conditionDataRequest,
            true
        )
    }

    /**
     * Same sequence as the condition edit, for the manual trip's evaluation.
     */
    fun editManualTripEvaluation(
        tripId: String,
        evaluationDataRequest: EvaluationDataRequest,
        listener: ManualTripEditEvaluationQueryListener
    ) {
        val manualTripEvaluationEditListener = ManualTripEvaluationEditListener(
            tripId, evaluationDataRequest, ManualTripEditEvaluationCallback(tripId, listener)
        )
        val requestTag = TripRequestUrls.getManualTripEvaluationTag(tripId)
        NetworkingTaskManager.registerRequestListener(requestTag, manualTripEvaluationEditListener)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getManualTripEvaluationUrl(tripId),
            requestTag,
            null,
            null,
            evaluationDataRequest,
            true
        )
    }

    /**
     * Same sequence as the condition edit, for the manual trip's information fields.
     */
    fun editManualTripInformation(
        tripId: String,
        informationDataRequest: InformationDataRequest,
        listener: ManualTripEditInformationQueryListener
    ) {
        val manualTripInformationEditListener = ManualTripInformationEditListener(
            tripId, informationDataRequest,
            ManualTripEditInformationCallback(tripId, listener)
        )
        val requestTag = TripRequestUrls.getManualTripInformationTag(tripId)
        NetworkingTaskManager.registerRequestListener(
            requestTag,
            manualTripInformationEditListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getManualTripInformationUrl(tripId),
            requestTag,
            null,
            null,
            informationDataRequest,
            true
        )
    }

    /**
     * Same sequence as the condition edit, for the manual trip's maneuver data.
     */
    fun editManualTripManeuver(
        tripId: String,
        maneuverDataRequest: ManeuverDataRequest,
        listener: ManualTripEditManeuverQueryListener
    ) {
        val manualTripManeuverEditListener = ManualTripManeuverEditListener(
            tripId, maneuverDataRequest,
            ManualTripEditManeuverCallback(tripId, listener)
        )
        val requestTag = TripRequestUrls.getManualTripManeuverTag(tripId)
        NetworkingTaskManager.registerRequestListener(requestTag, manualTripManeuverEditListener)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getManualTripManeuverUrl(tripId),
            requestTag,
            null,
            null,
            maneuverDataRequest,
            true
        )
    }

    /**
     * DEFAULT defers the query until a sync answers, while CACHE runs it at once. Any other
     * SynchronizationType matches the empty else branch, so the listener is never called.
     */
    fun executeTripQuery(
        query: ExecutableQueryOne<DBTrip>,
        listener: TripQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncTries =
                    TripSyncCallback(listener, query)
                // If setCallback returns false, no new sync is started and this callback depends
                // on the sync the shared listener already handles.
                val isNewCallBack = tripSyncRequestListener.setCallback(syncTries)
                if (isNewCallBack) {
                    TripSync().syncTrips()
                }
            }
            SynchronizationType.CACHE -> {
                val status = TripsSyncStatus.CACHE_DATA_ONLY
                // A query that matches no row gives a null trip, which is still reported with
                // CACHE_DATA_ONLY.
                val trip = query.executeOneTrip()?.toTrip()
                listener.onResponse(status, trip)
            }
            else -> {}
        }
    }

    /**
     * Same dispatch as executeTripQuery, but for a list of trips.
     */
    fun executeTripsQuery(
        query: ExecutableQuery<DBTrip>,
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncTries =
                    TripsSyncCallback(listener, query)
                val isNewCallBack = tripSyncRequestListener.setCallback(syncTries)
                if (isNewCallBack) {
                    TripSync().syncTrips()
                }
            }
            SynchronizationType.CACHE -> {
                val status = TripsSyncStatus.CACHE_DATA_ONLY
                // An empty result reaches the listener as an empty list with CACHE_DATA_ONLY.
                val trips = query.executeTrips().toTrips()
                listener.onResponse(status, trips)
            }
            else -> {}
        }
    }

    @JvmOverloads
    fun executeManualTripsQuery(
        query: ExecutableQuery<ManualTrip>,
        listener: ManualTripSyncQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncTries = ManualTripSyncCallback(listener, query)
                val isNewCallBack = manualTripSyncRequestListener.setListener(syncTries)
                if (isNewCallBack) {
                    // The server is asked only for changes after the stored manual-trip update
                    // date; a stored value of 42 is sent as lastupdate=42.
                    val queryParams = HashMap<String, String>()
                    queryParams["lastupdate"] =
                        DriveKitSharedPreferencesUtils.getLong("drivekit-manual-trips-last-update-date").toString()
                    // No listener is registered here, because this tag is the one initialize bound
                    // to manualTripSyncRequestListener.
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        TripRequestUrls.manualTripsUrl,
                        "drive-kit-manual-trip-sync-id",
                        null,
                        queryParams,
                        null,
                        true
                    )
                }
            }
            SynchronizationType.CACHE -> {
                val status = ManualTripsSyncStatus.CACHE_DATA_ONLY
                // Manual trips are returned as stored, without the conversion that
                // executeTripsQuery applies to trip rows.
                val manualTrips = query.execute()
                listener.onResponse(status, manualTrips)
            }
            else -> {}
        }
    }

    /**
     * Must run before DEFAULT trip and manual-trip queries, because it registers the two shared
     * sync listeners those queries rely on.
     */
    fun initialize() {
        val version =
            DriveKitSharedPreferencesUtils.getInt("drivekit-driver-data-internal-version-pref", 0)

        // A fresh install reads the default 0, so version 2 is stored and the trip last-update
        // date is set to 0. Later calls read 2 and skip this step, and the manual-trip date is
        // never touched here.
        if (version != 2) {
            DriveKitSharedPreferencesUtils.setInt(
                "drivekit-driver-data-internal-version-pref",
                2
            )
            DriveKitSharedPreferencesUtils.setLong(
                "drivekit-trips-last-update-date",
                0
            )
        }

        NetworkingTaskManager.registerRequestListener(
            "drive-kit-trip-sync-id",
            tripSyncRequestListener
        )

        NetworkingTaskManager.registerRequestListener(
            "drive-kit-manual-trip-sync-id",
            manualTripSyncRequestListener
        )
    }

    /**
     * Both the application context and the core module's configuration are required; either
     * missing gives false.
     */
    fun isConfigured(): Boolean {
        return DriveKit.applicationContext != null && DriveKit.isConfigured()
    }

    /**
     * Removes every preference key this object writes except the internal version, so a later
     * initialize does not reset the trip date again. The sync listeners stay registered.
     */
    fun reset() {
        DriveKitSharedPreferencesUtils.remove("drivekit-trips-last-update-date")
        DriveKitSharedPreferencesUtils.remove("drivekit-manual-trips-last-update-date")
        DriveKitSharedPreferencesUtils.remove("drivekit-synthesis-pref")
        DriveKitSharedPreferencesUtils.remove("drivekit-week-timeline-pref")
        DriveKitSharedPreferencesUtils.remove("drivekit-month-timeline-pref")
        // Clears the local trip database after the preference keys are removed.
        DbTripAccess.reset()
    }

    /**
     * Returns a builder for caller-made trip queries; it can be passed to executeTripsQuery or
     * executeTripQuery once executed into a query.
     */
    fun tripsQuery(): WhereReference<DBTrip> = DbTripAccess.tripsQuery()

    fun manualTripsQuery(): WhereReference<ManualTrip> = DbTripAccess.manualTripsQuery()

    fun tripAdvicesQuery(): WhereReference<TripAdvice> = DbTripAccess.tripAdvicesQuery()

    /**
     * By default only UNKNOWN, CAR, MOTO and TRUCK trips are included. Other modes appear only
     * when passed in transportationModes.
     */
    fun getTripsOrderByDateAsc(
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        transportationModes: List<TransportationMode> = listOf(
            TransportationMode.UNKNOWN,
            TransportationMode.CAR,
            TransportationMode.MOTO,
            TransportationMode.TRUCK
        )
    ) {
        // The database query is built before any sync; with DEFAULT it runs only when the sync
        // callback fires, so it sees the synced rows.
        val executableTrips = DbTripAccess.findTripsOrderByDateAsc(transportationModes)
        executeTripsQuery(executableTrips, listener, type)
    }

    /**
     * Mirror of getTripsOrderByDateAsc with newest trips first; it uses the same default mode
     * filter.
     */
    fun getTripsOrderByDateDesc(
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        transportationModes: List<TransportationMode> = listOf(
            TransportationMode.UNKNOWN,
            TransportationMode.CAR,
            TransportationMode.MOTO,
            TransportationMode.TRUCK
        )
    ) {

        val executableTrips = DbTripAccess.findTripsOrderByDateDesc(transportationModes)
        executeTripsQuery(executableTrips, listener, type)
    }

    /**
     * Always CACHE, so no sync is started. A missing itinId reaches GetTripCallback as a null trip
     * with CACHE_DATA_ONLY.
     */
    fun getTrip(itinId: String, listener: TripQueryListener) {
        executeTripQuery(
            DbTripAccess.findTrip(itinId),
            GetTripCallback(itinId, listener),
            SynchronizationType.CACHE
        )
    }

    /**
     * Blocking database lookup by the tripId column that returns null when no manual trip matches;
     * it never touches the network.
     */
    fun getManualTrip(tripId: String): ManualTrip? {
        val executableManualTrip = manualTripsQuery()
            .whereEqualTo("tripId", tripId)
            .queryOne()
        return executableManualTrip.executeOne()
    }

    @JvmOverloads
    fun getManualTrips(
        listener: ManualTripSyncQueryListener,
        orderByDateAsc: Boolean = false,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        val executableManualTrips = DbTripAccess.findManualTripsOrderByDate(orderByDateAsc)
        executeManualTripsQuery(executableManualTrips, listener, type)
    }

    /**
     * Empty or whitespace-only ids such as " " are rejected at once with WRONG_ITINID and nothing
     * is queried.
     */
    fun getRoute(itinId: String, listener: RouteQueryListener) {
        if (itinId.isBlank()) {
            listener.onResponse(RouteStatus.WRONG_ITINID, null)
        } else {
            val dbRoute = DbTripAccess.routeQuery()
                .whereEqualTo("itinId", itinId)
                .queryOne().executeOne()
            // A route already stored locally is answered synchronously with NO_ERROR, without any
            // network request.
            if (dbRoute != null) {
                listener.onResponse(RouteStatus.NO_ERROR, dbRoute)
            } else {
                // Only on a cache miss is a listener registered under the route tag, and TripSync
                // then fetches the route.
                val requestTag = TripRequestUrls.getRouteRequestTag(itinId)
                val tripRequestListener =
                    RouteRequestListener(itinId, RouteCallback(itinId, listener))
                NetworkingTaskManager.registerRequestListener(requestTag, tripRequestListener)
                TripSync().getRoute(itinId)
            }
        }
    }

    /**
     * DEFAULT registers a new response listener under a fixed tag on every call, then starts the
     * fetch. CACHE returns the stored synthesis, which can be null. Other types do nothing.
     */
    fun getSynthesis(
        listener: SynthesisQueryListener,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                val synthesisRequestListener =
                    SynthesisResponseListener(SynthesisSyncCallback(listener))
                val requestTag = "drivekit-driver-synthesis-id"
                NetworkingTaskManager.registerRequestListener(requestTag, synthesisRequestListener)
                TripSync().getSynthesis()
            }
            SynchronizationType.CACHE -> {
                val synthesis = getSynthesisPref()
                listener.onResponse(SynthesisStatus.CACHE_DATA_ONLY, synthesis)
            }
            else -> {}
        }
    }

    /**
     * Because periods has a default but precedes the required listener, Kotlin callers must either
     * pass periods or name the listener argument.
     */
    fun getTimelines(
        periods: List<DKTimelinePeriod> = listOf(DKTimelinePeriod.MONTH, DKTimelinePeriod.WEEK),
        listener: TimelineQueryListener,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (synchronizationType) {
            // The requested periods travel with the callback, while the fetch itself is issued
            // without them.
            SynchronizationType.DEFAULT -> {
                val timelineSync = TimelineSyncCallback(listener, periods)
                val timelineSyncRequestListener = TimelineRequestListener(timelineSync)
                val requestTag = "drivekit-timeline-sync-id"
                NetworkingTaskManager.registerRequestListener(
                    requestTag,
                    timelineSyncRequestListener
                )
                TripSync().getTimelines()
            }
            SynchronizationType.CACHE -> {
                // Only periods that have a stored timeline are returned; see getTimelinesPref.
                val timelines = getTimelinesPref(periods)
                listener.onResponse(TimelineSyncStatus.CACHE_DATA_ONLY, timelines)
            }
            else -> {}
        }
    }

    /**
     * passenger defaults to false, but comment has no default and must be given, even as null.
     */
    fun declareTransportationMode(
        itinId: String,
        mode: TransportationMode,
        passenger: Boolean = false,
        comment: String?,
        listener: TransportationModeQueryListener
    ) {
        // The caller's listener is wrapped in a forwarding callback, and every later status goes
        // through modeDeclaration.listener.
        val modeDeclaration = TransportationModeDeclaration(
            itinId, mode, passenger, comment,
            TransportationModeForwardCallback(listener)
        )

        // comments are limited to 120 characters
        if (modeDeclaration.comment != null && modeDeclaration.comment.length > 120) {
            // A 121-character comment ends here with COMMENT_TOO_LONG, no request is queued, and
            // no listener is registered; 120 characters is still accepted.
            modeDeclaration.listener.onResponse(TransportationModeUpdateStatus.COMMENT_TOO_LONG)
            return
        }
        val transportationModeListener =
            DeclareTransportationModeListener(TransportationModeDeclaration.TransportationModeUpdateHandler(modeDeclaration))

        // The tag and URL both come from the declaration's itinId, so the request and its listener
        // match up.
        val requestTag = TripRequestUrls.getTransportationModeTag(modeDeclaration.itinId)
        NetworkingTaskManager.registerRequestListener(requestTag, transportationModeListener)

        NetworkingTaskManager.addRequest(
            Method.POST,
            TripRequestUrls.getTransportationModeUrl(modeDeclaration.itinId),
            requestTag,
            null,
            null,
            modeDeclaration.request,
            true
        )
    }

    @Deprecated(
        message = "More transportation modes have been managed. " +
                "The `trainTrip` parameter is not used anymore."
    )
    fun saveTrainTrip(enable: Boolean) {

    }

    /**
     * Only each address's city and address fields are sent, in departure-then-arrival order; the
     * callback is given just the itinId.
     */
    fun sendCities(
        itinId: String,
        departureAddress: DKAddress,
        arrivalAddress: DKAddress,
        listener: TripCitiesQueryListener
    ) {
        val citiesRequestListener = TripCitiesRequestListener(
            TripCitiesSyncListener(itinId, listener)
        )
        val requestTag = TripRequestUrls.getSendTripCitiesTag(itinId)
        NetworkingTaskManager.registerRequestListener(requestTag, citiesRequestListener)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getTripCitiesUrl(itinId),
            requestTag,
            null,
            null,
            TripCitiesRequest(
                departureAddress.city, departureAddress.address,
                arrivalAddress.city, arrivalAddress.address
            ),
            true
        )
    }

    /**
     * feedback defaults to 0 and comment to null. The listener wrapper receives every value that
     * is sent, so it can act on the same data after the response.
     */
    fun sendTripAdviceFeedback(
        itinId: String,
        adviceId: String,
        evaluation: Int,
        feedback: Int = 0,
        comment: String? = null,
        listener: TripAdviceFeedbackQueryListener
    ) {
        val tripAdviceFeedbackListener = TripAdviceFeedbackRequestListener(
            TripAdviceFeedbackListener(itinId, adviceId, listener, evaluation, feedback, comment)
        )
        // The tag combines itinId and adviceId, so feedback on two advices of one trip gets
        // separate tags.
        val requestTag = TripRequestUrls.getSetTripFeedbackTag(itinId, adviceId)
        NetworkingTaskManager.registerRequestListener(requestTag, tripAdviceFeedbackListener)
        // The URL is built from adviceId alone, so the itinId reaches the server only inside the
        // request body.
        NetworkingTaskManager.addRequest(
            Method.PUT,
            TripRequestUrls.getTripAdviceFeedbackUrl(adviceId),
            requestTag,
            null,
            null,
            TripAdviceFeedbackRequest(itinId, evaluation, feedback, comment),
            true
        )
    }
}
