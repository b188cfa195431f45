/*
 * Shows the newest motorized trips in a ViewPager, up to LAST_TRIPS. The trips are read from the
 * database once, in onCreateView, and each page is inflated only when the pager asks for it. A
 * page's day header comes from the HeaderDay passed to newInstance, and its trip is bound with the
 * configured trip data. A page is removed from the container on destroyItem.
 */
package com.melnebex.drivekit.ui.lasttrips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity
import com.melnebex.drivekit.ui.trips.TripListItem
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType

/**
 * The driver's last motorized trips, one swipeable page each, newest first; a tap opens the trip.
 */
class LastTripsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set, so the fragment must be created
        // through newInstance.
        val headerDay = requireArguments().getSerializable(HEADER_DAY) as HeaderDay
        // The query orders trips newest first and is capped at LAST_TRIPS. With no trips, getCount
        // is 0 and the pager stays empty.
        val trips = DbTripAccess.findTripsOrderByDateDesc(TripListConfiguration.MOTORIZED().getTransportationModes())
            .limit(LAST_TRIPS).execute().map { TripListItem(it) }
        val pager = ViewPager(inflater.context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = trips.size
            // The page view itself is the key returned by instantiateItem, so an identity check
            // matches it.
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val trip = trips[position]
                val page = inflater.inflate(R.layout.dk_item_last_trip, container, false)
                page.findViewById<TextView>(R.id.dk_last_trip_header)!!.text =
                    DKTripListView.dayHeader(container.context, headerDay, listOf(trip), DriverDataUI.customHeader)
                DKTripListView.bindTrip(page.findViewById(R.id.dk_last_trip)!!, trip, DriverDataUI.tripData)
                page.setOnClickListener {
                    // MOTORIZED matches the modes the trips were queried with.
                    TripDetailActivity.launchActivity(requireActivity(), trip.getItinId(), false,
                        TripListConfigurationType.MOTORIZED, null)
                }
                // A PagerAdapter must add the page itself; without addView the page would not be
                // shown.
                container.addView(page)
                return page
            }
        }
        // A fixed height: a pager measures nothing of its pages, and it is shown in scrolling screens.
        return FrameLayout(inflater.context).apply {
            // Converts 120 dp to pixels: at density 2.0 the pager is 240 px tall.
            addView(pager, FrameLayout.LayoutParams(MATCH_PARENT, (120 * resources.displayMetrics.density).toInt()))
        }
    }

    companion object {
        private const val HEADER_DAY = "headerDay"
        /**
         * Number of trips read for the pager.
         */
        private const val LAST_TRIPS = 10

        fun newInstance(headerDay: HeaderDay) = LastTripsFragment().apply {
            arguments = Bundle().apply { putSerializable(HEADER_DAY, headerDay) }
        }
    }
}
