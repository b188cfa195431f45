/*
 * Adapts a list of trips to stacked cards. Each card binds the trip's row at once. It then
 * asynchronously fetches the route and draws it on the card's map once both the map and the route
 * are ready.
 */
package com.melnebex.view.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.model.enums.ThemeType;
import com.melnebex.model.enums.TripType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.view.common.viewholder.trip.TripGoogleMapViewHolder;
import com.google.android.gms.maps.MapView;

/**
 * Cards of the trips to sort: the trip's row above a map of its route.
 */
public class TripsCardStackAdapter extends ArrayAdapter<DKTrip> {

    public TripsCardStackAdapter(Context context) {
        // The resource id is 0 because getView inflates the card layout itself.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.layout_trip_card, parent, false);
        DKTrip trip = getItem(position);
        new TripViewHolder(view).bind(trip, TripsListViewType.SHOW_ALL, false, ThemeType.GLOBAL_THEME, TripType.DISTANCE);

        MapView mapView = view.findViewById(R.id.google_map_view);
        // The trip is tagged on the view so that the route callback can later check whether this
        // view still shows the same trip.
        view.setTag(R.id.google_map_view, trip);
        // A MapView must get its onCreate lifecycle call before getMapAsync. Null means there is
        // no saved map state to restore.
        mapView.onCreate(null);
        mapView.getMapAsync(googleMap -> DriveKitDriverData.INSTANCE.getRoute(trip.getItinId(),
                (status, route) -> {
                    // The route can arrive after the card view has been recycled for another trip.
                    // The identity check drops the stale route instead of drawing it on the wrong
                    // card.
                    if (view.getTag(R.id.google_map_view) == trip) {
                        new TripGoogleMapViewHolder(view).bind(trip, googleMap, route);
                    }
                }));
        return view;
    }
}
