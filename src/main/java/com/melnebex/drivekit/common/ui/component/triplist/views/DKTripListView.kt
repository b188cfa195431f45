/*
 * Builds a vertical trip list from a DKTripList configuration. configure() clears the list and
 * groups the trips by the calendar day of their end date. It orders the days newest first and
 * sorts each day's trips in the direction the configuration asks, then adds a header and one bound
 * row per trip through the companion helpers. A progress bar above the scroll view is the refresh
 * indicator: dispatchTouchEvent shows it and calls onSwipeToRefresh after a long enough pull down
 * from the top. Nothing in this view hides the bar again; the owner does that through
 * updateSwipeRefreshTripsVisibility(false).
 */
package com.melnebex.drivekit.common.ui.component.triplist.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.common.ui.extension.formatDate
import com.melnebex.drivekit.common.ui.extension.removeZeroDecimal
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A list of trips grouped by day, newest day first, each day under a header that sums up its
 * trips. Pulling the list down from its top asks the configuration to refresh it.
 */
class DKTripListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Hidden until a pull starts a refresh; while it is visible, no further pull can start another
     * refresh.
     */
    private val progress = ProgressBar(context)
    private val scroll = ScrollView(context)
    private val list = LinearLayout(context)
    /**
     * Null until configure() runs; until then, touches never start a refresh.
     */
    private var tripList: DKTripList? = null
    /**
     * The y position of the last ACTION_DOWN; the pull distance is measured from it.
     */
    private var downY = 0f

    init {
        orientation = VERTICAL
        progress.visibility = View.GONE
        list.orientation = VERTICAL
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        scroll.addView(list)
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun configure(tripList: DKTripList) {
        this.tripList = tripList
        // configure() can run again with new data; clearing first keeps rows from an earlier call
        // from staying under the new ones.
        list.removeAllViews()
        // The key is the end date as yyyyMMdd in the default time zone, so trips that end on the
        // same local day share a group; groups are ranked by their latest end date.
        val days = tripList.getTripsList().groupBy { DAY.format(it.getEndDate()) }.values
            .sortedByDescending { trips -> trips.maxOf { it.getEndDate() } }
        for (day in days) {
            // The ascending or descending choice only affects the trips within a day, never the
            // order of the days.
            val trips = if (tripList.getDayTripDescendingOrder()) day.sortedByDescending { it.getEndDate() }
                else day.sortedBy { it.getEndDate() }
            val header = LayoutInflater.from(context).inflate(R.layout.dk_item_trip_list_header, list, false) as TextView
            // The header gets the sorted trips, so its date comes from the first trip shown for
            // that day.
            header.text = dayHeader(context, tripList.getHeaderDay(), trips, tripList.getCustomHeader())
            list.addView(header)
            for (trip in trips) {
                val row = LayoutInflater.from(context).inflate(R.layout.dk_item_trip, list, false)
                bindTrip(row, trip, tripList.getTripData())
                // A tap hands only the trip's itinerary id to the configuration.
                row.setOnClickListener { tripList.onTripClickListener(trip.getItinId()) }
                list.addView(row)
            }
        }
    }

    fun updateSwipeRefreshTripsVisibility(display: Boolean) {
        progress.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> {
                val configuration = tripList
                // A refresh starts on a move more than 80 dp below the down point (over 240 px at
                // density 3), when the list is at its top, no refresh is showing and the
                // configuration allows it.
                if (event.y - downY > PULL_DP * resources.displayMetrics.density && scroll.scrollY == 0
                    && progress.visibility != View.VISIBLE && configuration?.canSwipeToRefresh() == true) {
                    updateSwipeRefreshTripsVisibility(true)
                    // The bar is shown before the callback, so later moves of the same gesture
                    // fail the visibility check and do not call onSwipeToRefresh again.
                    configuration.onSwipeToRefresh()
                }
            }
        }
        // Every event is still passed on, so scrolling and row taps work; the pull check only
        // observes the events.
        return super.dispatchTouchEvent(event)
    }

    companion object {
        private const val PULL_DP = 80
        /**
         * Locale.ROOT keeps the digits of the day key the same on every device; the key is only
         * used for grouping.
         */
        private val DAY = SimpleDateFormat("yyyyMMdd", Locale.ROOT)

        /** The date of the trips' day and the sum the header day asks for (or the custom header's). */
        fun dayHeader(context: Context, headerDay: HeaderDay, trips: List<DKTripListItem>, customHeader: DKHeader?): String {
            // trips must not be empty, because first() throws on an empty list; configure() only
            // passes the non-empty groups made by groupBy.
            val date = SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(trips.first().getEndDate())
            val distance = formatDistance(context, trips.sumOf { it.getDistance() })
            val duration = formatDuration(context, trips.sumOf { it.getDuration() })
            // Distance and duration are computed even when a custom header gives the text; when
            // the custom header returns null, the header day's choice is used.
            val summary = customHeader?.customTripListHeader(context, headerDay, trips) ?: when (headerDay) {
                HeaderDay.DURATION_DISTANCE -> "$duration - $distance"
                HeaderDay.DISTANCE -> distance
                HeaderDay.DURATION -> duration
            }
            return "$date    $summary"
        }

        /**
         * Converts metres to kilometres before formatting, so 12500 m is passed to
         * dk_common_unit_km as 12.5.
         */
        fun formatDistance(context: Context, meters: Double): String =
            context.getString(R.string.dk_common_unit_km, (meters / 1000).removeZeroDecimal())

        fun formatDuration(context: Context, seconds: Double): String {
            // The time is rounded to whole minutes first: 3690 s is 61.5 minutes, which rounds to
            // 62 and fills dk_common_unit_hour_min with 1 and 2. Under 60 minutes, only the
            // minutes are shown.
            val minutes = Math.round(seconds / 60).toInt()
            return if (minutes < 60) context.getString(R.string.dk_common_unit_min, minutes)
                else context.getString(R.string.dk_common_unit_hour_min, minutes / 60, minutes % 60)
        }

        /** The score's text coloured by its band, its distance, or "-" when it has no score. */
        fun bindValue(view: TextView, trip: DKTripListItem, tripData: TripData) {
            val score = trip.getScore(tripData)
            // The main font colour is set first, so the distance and "-" texts keep it; only a
            // scored value gets a band colour.
            view.setTextColor(ContextCompat.getColor(view.context, R.color.dkMainFontColor))
            // DISTANCE is checked before the score, so a distance list never shows "-".
            view.text = when {
                tripData == TripData.DISTANCE -> formatDistance(view.context, trip.getDistance())
                score == null -> "-"
                else -> {
                    // Any TripData other than ECO_DRIVING and DISTRACTION is coloured on the
                    // SAFETY scale.
                    val gauge = when (tripData) {
                        TripData.ECO_DRIVING -> GaugeConfiguration.ECO_DRIVING(score)
                        TripData.DISTRACTION -> GaugeConfiguration.DISTRACTION(score)
                        else -> GaugeConfiguration.SAFETY(score)
                    }
                    // For example, an eco-driving score of 6.5 is at or below the step 7.0, so it
                    // takes the third band colour; a score above 10 takes the no-data colour.
                    view.setTextColor(ContextCompat.getColor(view.context, gauge.getColor()))
                    score.removeZeroDecimal()
                }
            }
        }

        /** Fills a dk_item_trip row: start and end times with their cities, and the trip's value. */
        fun bindTrip(row: View, trip: DKTripListItem, tripData: TripData) {
            val context = row.context
            // The start time comes from getStartDate, which is the end date minus the duration; a
            // missing city leaves only the time.
            row.findViewById<TextView>(R.id.dk_trip_departure)!!.text =
                "${trip.getStartDate().formatDate(DKDatePattern.HOUR_MINUTE_LETTER)}  ${trip.getDepartureCity() ?: ""}"
            row.findViewById<TextView>(R.id.dk_trip_arrival)!!.text =
                "${trip.getEndDate().formatDate(DKDatePattern.HOUR_MINUTE_LETTER)}  ${trip.getArrivalCity() ?: ""}"
            bindValue(row.findViewById(R.id.dk_trip_value)!!, trip, tripData)
            val info = row.findViewById<TextView>(R.id.dk_trip_info)!!
            info.visibility = if (trip.hasInfoActionConfigured()) View.VISIBLE else View.GONE
            // The listener is attached even when the button is hidden, but a hidden view receives
            // no taps.
            info.setOnClickListener { trip.infoClickAction(context) }
        }
    }
}
