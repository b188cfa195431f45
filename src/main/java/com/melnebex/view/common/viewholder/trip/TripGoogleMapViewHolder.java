/*
 * Draws one trip on a GoogleMap: start and end markers, the path between them, and a camera fitted
 * to everything drawn. bind stores the trip, route and map and calls drawEvents. drawEvents resets
 * the bounds builder and works out the two endpoints. It then adds the markers and either a dashed
 * straight line for manual trips or the recorded route polyline, and finally calls updateCamera.
 * updateCamera waits for the map to finish loading before animating to the bounds and handing the
 * same update to the listener.
 */
package com.melnebex.view.common.viewholder.trip;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.MeasureUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;

public class TripGoogleMapViewHolder extends TripMapViewHolder implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Collects every drawn point for the camera bounds. It is renewed each time events are drawn,
     * so only the current trip's points are included.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private GoogleMap googleMap;

    public TripGoogleMapViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseTrip trip, GoogleMap googleMap, Route route) {
        // The context must be set before drawEvents, which reads strings and colors from it.
        this.context = itemView.getContext();
        this.trip = trip;
        this.route = route;
        this.googleMap = googleMap;
        this.googleMap.setOnInfoWindowClickListener(this);
        this.drawEvents();
    }

    public void updateCamera() {
        int padding_value = 100;
        // Converts 100 dp to pixels for the current screen density; for example, density 3 gives
        // 300 px.
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_value, context.getResources().getDisplayMetrics());
        // LatLngBounds.Builder.build throws if no point was included. drawEvents only calls this
        // after both endpoints have been added.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), (int) padding);
        // The camera move is deferred until the map has loaded. Setting this callback replaces any
        // one set earlier on the same map.
        googleMap.setOnMapLoadedCallback(() -> {
            googleMap.animateCamera(cameraUpdate);
            onMapLoaded(googleMap, cameraUpdate);
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    private void drawCurvedRoute(LatLng start, LatLng end) {
        // Add polylines to the map.
        // Polylines are useful to show a route or some other connection between points.

        // Create a stroke pattern of a dash followed by a gap.
        List<PatternItem> pattern = Arrays.asList(new Dash(30), new Gap(20));

        // A straight line of 3 dp in the accent color with 30 px dashes and 20 px gaps, drawn
        // along the geodesic between the two endpoints.
        PolylineOptions polylineOptions = new PolylineOptions().add(start).add(end).width(MeasureUtils.convertDpToPx(3)).color(ContextCompat.getColor(context, R.color.colorAccent)).pattern((pattern)).geodesic(true);

        googleMap.addPolyline(polylineOptions);
    }

    public void drawEvents() {
        builder = new LatLngBounds.Builder();
        LatLng startLatLng = null;
        LatLng endLatLng = null;

        if (trip.isManual()) {
            startLatLng = new LatLng(trip.getDepartureLatitude(), trip.getDepartureLongitude());
        } else if (route != null) {
            // Reading index 0 requires a non-empty route. The longitude array is read at the same
            // index as the latitude array.
            startLatLng = new LatLng(route.getLatitude()[0], route.getLongitude()[0]);
        }


        // A point at exactly zero latitude and zero longitude is treated as missing and replaced
        // by a fixed fallback point, so a marker is still drawn.
        if (startLatLng != null && startLatLng.latitude == 0 && startLatLng.longitude == 0)
            startLatLng = new LatLng(48.858053, 2.294289);

        if (trip.isManual()) {
            endLatLng = new LatLng(trip.getArrivalLatitude(), trip.getArrivalLongitude());

        } else if (route != null) {
            // The last index is taken from the latitude array and also used for the longitude
            // array, so both arrays must have the same length.
            endLatLng = new LatLng(route.getLatitude()[route.getLatitude().length - 1], route.getLongitude()[route.getLatitude().length - 1]);

        }

        if (endLatLng != null && endLatLng.latitude == 0 && endLatLng.longitude == 0)
            endLatLng = new LatLng(48.853183, 2.369144);

        if (startLatLng != null) {
            String cityStartTitle = context.getString(R.string.start_trip);

            googleMap.addMarker(new MarkerOptions()
                    .position(startLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_start_event))
                    .anchor(.5f, .5f)
                    .title(cityStartTitle)
                    .snippet(trip.getDepartureCity()));

            builder.include(startLatLng);
        }

        if (endLatLng != null) {
            String cityEndTitle = context.getString(R.string.trip_end);

            googleMap.addMarker(new MarkerOptions()
                    .position(endLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_end_event))
                    .anchor(.5f, .5f)
                    .title(cityEndTitle)
                    .snippet(trip.getArrivalCity()));

            builder.include(endLatLng);
        }

        if (trip.isManual()) {
            if (startLatLng != null && endLatLng != null) {
                drawCurvedRoute(startLatLng, endLatLng);
            }
        } else {
            if (route != null) {
                // Passes the full index range, so every recorded point is drawn.
                this.drawRoute(route, 0, route.getLatitude().length-1);
            }
        }

        if (startLatLng != null && endLatLng != null) {
            updateCamera();
        }
    }

    private void drawRoute(Route route, int fromIndex, int toIndex) {
        LatLng point;
        PolylineOptions options = new PolylineOptions();
        // Each point is also added to the bounds builder, so the camera frames the whole path and
        // not just its endpoints.
        for (int i = fromIndex; i <= toIndex; i++) {
            if (i != route.getLatitude().length) {
                point = new LatLng(route.getLatitude()[i], route.getLongitude()[i]);
                builder.include(point);
                options.color(getTraceRouteColor(itemView.getContext()));
                options.add(point);
            }
        }

        // All points go into a single polyline in the trace color.
        googleMap.addPolyline(options);
    }


    private void onMapLoaded(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        // No listener may be set; in that case the loaded event is only used for the camera
        // animation.
        if (listener != null) {
            listener.onMapLoaded(googleMap, cameraUpdate);
        }
    }
}
