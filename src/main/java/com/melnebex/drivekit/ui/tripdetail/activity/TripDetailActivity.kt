/*
 * Shows one stored trip, given its itin id extra. onCreate sets up the map view and asks
 * DriveKitDriverData for the trip and for its route, and each answer fills its part of the screen
 * when it arrives. The map and the route arrive independently, so both are kept in fields, and
 * drawRoute runs after either one but draws only once both are present. The MapView receives the
 * activity's lifecycle calls. A deletion is confirmed in a dialog; on success it sets RESULT_OK
 * and finishes, which a fragment that used launchActivity receives.
 */
package com.melnebex.drivekit.ui.tripdetail.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView
import com.melnebex.drivekit.common.ui.extension.formatDate
import com.melnebex.drivekit.common.ui.extension.removeZeroDecimal
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.model.DKTrip
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.driverdata.utils.DKTripUtils
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType
import java.util.Date

/**
 * One stored trip: its date, addresses, distance and duration, the scores of the configured map
 * items, its route on the map once the map loads, its advice when asked to open it, and its
 * deletion when the set-up allows it (the result is then RESULT_OK).
 */
class TripDetailActivity : AppCompatActivity() {

    /**
     * Read from the intent in onCreate; the trip and route queries and deletion all use it.
     */
    private lateinit var itinId: String
    private lateinit var mapView: MapView
    /**
     * Set when getMapAsync answers; null until the map is ready.
     */
    private var map: GoogleMap? = null
    /**
     * Set by the route query; null until it answers, or if it returns no route.
     */
    private var route: Route? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_activity_trip_detail)
        // The extra is required, because !! throws when it is absent.
        itinId = intent.getStringExtra(ITINID_EXTRA)!!
        mapView = findViewById(R.id.dk_trip_detail_map)!!
        // The MapView must get onCreate before use; onResume, onPause and onDestroy below complete
        // its lifecycle.
        mapView.onCreate(savedInstanceState)
        // Whichever of map and route arrives second triggers the drawing; on the first arrival,
        // drawRoute returns early.
        mapView.getMapAsync {
            map = it
            drawRoute()
        }
        DriveKitUI.trackScreen("trip_detail", javaClass.simpleName)
        DriveKitUI.trackEvent(DKAnalyticsEvent.TRIP_OPEN, mapOf(DKAnalyticsEventKey.ITIN_ID to itinId))
        DriveKitDriverData.getTrip(itinId, object : TripQueryListener {
            override fun onResponse(status: TripsSyncStatus, trip: Trip?) {
                // The screen uses both the trip passed in and the database copy converted to
                // DKTrip. The status is not examined, so any answer where both are present is
                // shown.
                val dkTrip = DKTripUtils.convertTrip(DbTripAccess.findTrip(itinId).executeOneTrip())
                // isFinishing stops the views from being filled while the activity is closing.
                if (trip != null && dkTrip != null && !isFinishing) show(trip, dkTrip)
            }
        })
        DriveKitDriverData.getRoute(itinId, object : RouteQueryListener {
            override fun onResponse(status: RouteStatus, route: Route?) {
                // The qualified name sets the field rather than the parameter of the same name.
                this@TripDetailActivity.route = route
                drawRoute()
            }
        })
        val delete = findViewById<Button>(R.id.dk_trip_detail_delete)!!
        // The delete button exists only when DriverDataUI enables trip deletion.
        delete.visibility = if (DriverDataUI.isDeleteTripEnabled) View.VISIBLE else View.GONE
        delete.setOnClickListener { confirmDelete() }
    }

    private fun show(trip: Trip, dkTrip: DKTrip) {
        findViewById<TextView>(R.id.dk_trip_detail_date)!!.text = dkTrip.getEndDate().formatDate(DKDatePattern.STANDARD_DATE)
        // The start time is the end date minus the duration in seconds. For example, an end at
        // 10:30 with a duration of 1800 s gives 10:00.
        val start = Date(dkTrip.getEndDate().time - (dkTrip.getDuration() * 1000).toLong())
        findViewById<TextView>(R.id.dk_trip_detail_departure)!!.text =
            "${start.formatDate(DKDatePattern.HOUR_MINUTE_LETTER)}  ${trip.departureAddress.ifBlank { trip.departureCity }}"
        findViewById<TextView>(R.id.dk_trip_detail_arrival)!!.text =
            "${dkTrip.getEndDate().formatDate(DKDatePattern.HOUR_MINUTE_LETTER)}  ${trip.arrivalAddress.ifBlank { trip.arrivalCity }}"
        findViewById<TextView>(R.id.dk_trip_detail_distance)!!.text = DKTripListView.formatDistance(this, dkTrip.getDistance())
        findViewById<TextView>(R.id.dk_trip_detail_duration)!!.text = DKTripListView.formatDuration(this, dkTrip.getDuration())
        val items = findViewById<LinearLayout>(R.id.dk_trip_detail_items)!!
        // The rows are cleared first, so a second call to show does not duplicate them.
        items.removeAllViews()
        // Without the extra, the trip is treated as motorized.
        val type = intent.getSerializableExtra(TRIP_LIST_CONFIGURATION_EXTRA) ?: TripListConfigurationType.MOTORIZED
        // Alternative trips (other means of transport) are not scored.
        val mapItems = if (type == TripListConfigurationType.MOTORIZED)
            // An app's DKMapScreen, when set, replaces the configured items.
            DriverDataUI.customMapScreen?.getMapItems(dkTrip) ?: DriverDataUI.mapItems else emptyList()
        for (mapItem in mapItems) {
            val row = TextView(this)
            row.setPadding(0, 8, 0, 8)
            // Each row pairs an item's title with the value from the value function below.
            row.text = getString(R.string.dk_driverdata_map_item, getString(title(mapItem)), value(mapItem, dkTrip))
            items.addView(row)
        }
        val info = DriverDataUI.customTripInfo?.getText(dkTrip)
        findViewById<TextView>(R.id.dk_trip_detail_info)!!.apply {
            text = info
            // The info line is hidden when the app gives no text.
            visibility = if (info == null) View.GONE else View.VISIBLE
        }
        // Only the first advice is used, and only when the launch asked to open it.
        val advice = dkTrip.getDKTripAdvices().firstOrNull()
        if (intent.getBooleanExtra(OPEN_ADVICE_EXTRA, false) && advice != null) {
            AlertDialog.Builder(this).setTitle(advice.title).setMessage(advice.message)
                .setPositiveButton(R.string.dk_common_ok, null).show()
        }
    }

    private fun title(mapItem: MapItem) = when (mapItem) {
        MapItem.SAFETY -> R.string.dk_driverdata_safety_score
        MapItem.ECO_DRIVING -> R.string.dk_driverdata_eco_score
        MapItem.DISTRACTION -> R.string.dk_driverdata_distraction_score
        MapItem.SYNTHESIS -> R.string.dk_driverdata_synthesis
    }

    /** The item's score out of 10, "-" without one; the synthesis gives the mean speed. */
    private fun value(mapItem: MapItem, trip: DKTrip): String {
        // For an unscored trip the when is skipped, so every item, SYNTHESIS included, shows "-".
        val score = if (trip.isUnscored()) null else when (mapItem) {
            MapItem.SAFETY -> trip.getDKSafety()?.safetyScore
            MapItem.ECO_DRIVING -> trip.getDKEcoDriving()?.score
            MapItem.DISTRACTION -> trip.getDKDriverDistraction()?.score
            MapItem.SYNTHESIS -> return getString(R.string.dk_common_unit_kmh, trip.getSpeedMean().removeZeroDecimal())
        }
        // A missing score block gives "-"; 7.5 gives "7.5/10".
        return score?.let { "${it.removeZeroDecimal()}/10" } ?: "-"
    }

    private fun drawRoute() {
        // If either the map or the route is missing, drawing waits for the other callback to call
        // again.
        val map = map ?: return
        val route = route ?: return
        // An empty route draws nothing, since first() and last() below need at least one point.
        if (route.latitude.isEmpty()) return
        // Latitude and longitude are paired by index, and the latitude list sets the count.
        val points = route.latitude.indices.map { LatLng(route.latitude[it], route.longitude[it]) }
        map.addPolyline(PolylineOptions().addAll(points))
        // The markers go on the first and last points, the ends of the route.
        map.addMarker(MarkerOptions().position(points.first()))
        map.addMarker(MarkerOptions().position(points.last()))
        // The camera is centred on the departure point at zoom 12.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.first(), 12f))
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this).setMessage(R.string.dk_driverdata_delete_trip_confirm)
            .setNegativeButton(R.string.dk_common_cancel, null)
            .setPositiveButton(R.string.dk_common_delete) { _, _ ->
                DriveKitDriverData.deleteTrip(itinId, object : TripDeleteQueryListener {
                    override fun onResponse(status: Boolean) {
                        // On success, the caller learns of the deletion through RESULT_OK and the
                        // screen closes.
                        if (status) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // On failure, the screen stays open and only a toast is shown.
                            Toast.makeText(this@TripDetailActivity, R.string.dk_driverdata_delete_trip_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }.show()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // The map view pauses before the activity and is destroyed before it, the reverse of the
        // order in onResume.
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val ITINID_EXTRA = "itinId-extra"
        const val OPEN_ADVICE_EXTRA = "openAdvice-extra"
        const val TRIP_LIST_CONFIGURATION_EXTRA = "tripListConfiguration-extra"
        /**
         * The request code a parent fragment receives in onActivityResult after launchActivity.
         */
        const val UPDATE_TRIPS_REQUEST_CODE = 100

        /** Opens the trip; with a fragment it is started for that fragment's result, so it learns of a deletion. */
        fun launchActivity(activity: Activity, itinId: String, openAdvice: Boolean,
                           tripListConfigurationType: TripListConfigurationType, parentFragment: Fragment?) {
            val intent = Intent(activity, TripDetailActivity::class.java)
                .putExtra(ITINID_EXTRA, itinId)
                .putExtra(OPEN_ADVICE_EXTRA, openAdvice)
                .putExtra(TRIP_LIST_CONFIGURATION_EXTRA, tripListConfigurationType)
            // Only the fragment path can receive RESULT_OK; a plain startActivity discards it.
            if (parentFragment != null) parentFragment.startActivityForResult(intent, UPDATE_TRIPS_REQUEST_CODE)
            else activity.startActivity(intent)
        }
    }
}
