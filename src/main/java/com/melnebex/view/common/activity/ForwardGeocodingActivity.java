/*
 * Lets the user pick a departure or arrival address, either from recent trips or from a typed
 * search, and hands it back to the caller as a result intent. onCreate reads the request code to
 * decide which end of a trip is wanted, loads recent trips from both trip managers into the
 * recents list, and wires one click listener per list. A search hides the recents card, geocodes
 * the typed text on a background thread and fills the results list. Both kinds of pick put full
 * address, city, latitude and longitude extras into an intent, set REQUEST_CODE_SUCCESS and
 * finish.
 */
package com.melnebex.view.common.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.ForwardGeocodingRecentsRecyclerViewAdapter;
import com.melnebex.view.common.adapter.ForwardGeocodingRecyclerViewAdapter;
import com.melnebex.view.common.view.CustomDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ForwardGeocodingActivity extends BaseActivity {

    /**
     * Keys for the extras read from the starting intent and written into the result intent.
     */
    public static final String REQUEST_CODE_EXTRA = "requestCodeExtra";
    public static final String ADDRESS_FULL_EXTRA = "addressFullExtra";
    public static final String ADDRESS_CITY_EXTRA = "addressCityExtra";
    public static final String ADDRESS_LATITUDE_EXTRA = "addressLatitudeExtra";
    public static final String ADDRESS_LONGITUDE_EXTRA = "addressLongitudeExtra";
    /**
     * Any request code other than REQUEST_CODE_DEPARTURE makes the screen pick an arrival address.
     */
    public static final int REQUEST_CODE_DEPARTURE = 0;
    public static final int REQUEST_CODE_ARRIVAL = 1;
    /**
     * Passed to setResult as the result code on every successful pick.
     */
    public static final int REQUEST_CODE_SUCCESS = 2;

    private static final String TAG = "ForwardGeocodingActivity";

    private ForwardGeocodingRecyclerViewAdapter mAdapter;
    private ForwardGeocodingRecentsRecyclerViewAdapter mRecentsAdapter;
    private ForwardGeocodingRecyclerViewAdapter.OnAddressClickInteractionListener mListener;
    private ForwardGeocodingRecentsRecyclerViewAdapter.OnAddressClickInteractionListener mRecentsListener;
    private EditText mEditText;
    private RecyclerView mRecyclerViewResults;
    private RecyclerView mRecyclerViewRecents;
    private CardView mResultsContainer;
    private CardView mRecentsContainer;
    /**
     * Chooses the title, the screen-view name, which address and city the recents rows use, and
     * which end of a trip fillAddress reads.
     */
    private boolean mIsDeparture;
    private int requestCode;

    private TripManager mTripManager = new TripManager();
    private ManualTripManager mManualTripManager = new ManualTripManager();
    /**
     * Filled by initSuggestedAddresses before the recents adapter is built from it.
     */
    private List<BaseTrip> mAllTrips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_geocoding);

        Intent intent = getIntent();
        // A starting intent without this extra is treated as a departure request.
        requestCode = intent.getIntExtra(REQUEST_CODE_EXTRA, REQUEST_CODE_DEPARTURE);

        mIsDeparture = (requestCode == REQUEST_CODE_DEPARTURE);

        setTitle(mIsDeparture ? R.string.departure_adress: R.string.arrival_adress);
        trackScreenView(!mIsDeparture ? "forward-geocoding-arrival" : "forward-geocoding-departure", this.getClass().getSimpleName());

        mEditText = findViewById(R.id.edit_text_search);
        mRecentsContainer = findViewById(R.id.card_view_recents);
        mResultsContainer = findViewById(R.id.card_view_results);
        mRecyclerViewRecents = findViewById(R.id.list_view_recents);
        mRecyclerViewResults = findViewById(R.id.list_view_search_results);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        LinearLayoutManager recentsLm = new LinearLayoutManager(this);
        mRecyclerViewRecents.setLayoutManager(recentsLm);
        mRecyclerViewResults.setLayoutManager(llm);

        // Recorded trips need their route fetched to get coordinates, while manual trips carry
        // them, so fillAddress gets a null route for those. If the route lookup fails or returns
        // null, nothing happens and the screen stays open.
        mRecentsListener = trip -> {

            if (!trip.isManual()) {
                DriveKitDriverData.INSTANCE.getRoute(trip.getItinId(), (routeStatus, route) -> {

                    if (routeStatus == RouteStatus.NO_ERROR && route != null) {
                        fillAddress(trip, route);
                    }
                });
            } else {
                fillAddress(trip, null);
            }
        };

        // A search result is returned with its first address line, locality and coordinates,
        // without any further lookup.
        mListener = (Address address) -> {
            Intent i = new Intent();
            i.putExtra(ADDRESS_FULL_EXTRA, address.getAddressLine(0));
            i.putExtra(ADDRESS_CITY_EXTRA, address.getLocality());
            i.putExtra(ADDRESS_LATITUDE_EXTRA, address.getLatitude());
            i.putExtra(ADDRESS_LONGITUDE_EXTRA, address.getLongitude());

            setResult(REQUEST_CODE_SUCCESS, i);
            finish();
        };

        // Runs before mRecentsAdapter is created so the adapter receives the already filled and
        // sorted list.
        initSuggestedAddresses();
        // Starts empty, and launchForwardGeocoder later hands it the geocoder's matches.
        mAdapter = new ForwardGeocodingRecyclerViewAdapter(new ArrayList<>(), mListener);
        mRecentsAdapter = new ForwardGeocodingRecentsRecyclerViewAdapter(mAllTrips, mIsDeparture, mRecentsListener);

        // A single decoration instance is shared by both lists.
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(this, R.drawable.divider_item_offset_left);
        mRecyclerViewRecents.addItemDecoration(dividerItemDecoration);
        mRecyclerViewResults.addItemDecoration(dividerItemDecoration);

        mRecyclerViewRecents.setAdapter(mRecentsAdapter);

        mRecyclerViewResults.setAdapter(mAdapter);

        setToolbarBackButtonVisible(true);
    }

    /**
     * For a non-manual trip, route must be non-null and hold at least one point. Departure takes
     * the first route point and arrival takes the last. For example, route latitudes [48.1, 48.2,
     * 48.3] give 48.1 for departure and 48.3 for arrival.
     */
    private void fillAddress(BaseTrip trip, Route route) {
        Intent intent = new Intent();
        intent.putExtra(ADDRESS_FULL_EXTRA, mIsDeparture ? trip.getDepartureAddress() : trip.getArrivalAddress());
        intent.putExtra(ADDRESS_CITY_EXTRA, mIsDeparture ? trip.getDepartureCity() : trip.getArrivalCity());

        double latitude, longitude;

        if (trip.isManual()) {

            if (mIsDeparture) {
                latitude = trip.getDepartureLatitude();
                longitude = trip.getDepartureLongitude();
            } else {
                latitude = trip.getArrivalLatitude();
                longitude = trip.getArrivalLongitude();
            }

        } else {
            if (mIsDeparture) {
                latitude = route.getLatitude()[0];
                longitude = route.getLongitude()[0];
            } else {
                latitude = route.getLatitude()[route.getLatitude().length - 1];
                longitude = route.getLongitude()[route.getLongitude().length - 1];
            }
        }

        intent.putExtra(ADDRESS_LATITUDE_EXTRA, latitude);
        intent.putExtra(ADDRESS_LONGITUDE_EXTRA, longitude);

        setResult(REQUEST_CODE_SUCCESS, intent);
        finish();
    }

    /**
     * The comparator calls getEndDate on every trip, so each trip from either manager needs a
     * non-null end date.
     */
    private void initSuggestedAddresses() {

        // Get last two trips and last two manual trips
        mAllTrips.addAll(mTripManager.getLastTrips(2));
        mAllTrips.addAll(mManualTripManager.getLastTrips(2));

        // Sort trips by end date, most recent first
        Collections.sort(mAllTrips, (trip1, trip2) -> trip2.getEndDate().compareTo(trip1.getEndDate()));
    }

    /**
     * The cards are switched at once, so the results card is shown before the lookup ends, still
     * holding any earlier results.
     */
    public void onSearchButtonClicked(View view) {

        hideKeyboard(view);
        launchForwardGeocoder();
        mRecentsContainer.setVisibility(View.GONE);
        mResultsContainer.setVisibility(View.VISIBLE);
    }

    private void launchForwardGeocoder() {
        // The dialog is closed on each path: after an IOException, after the results are posted,
        // or right away when no geocoder is present.
        showProgressDialog(getString(R.string.loading));

        // The query is read on the main thread before the worker thread starts, because the thread
        // must not touch the view.
        String query = mEditText.getText().toString();
        Geocoder forwardGeocoder = new Geocoder(this, Locale.getDefault());

        // Without a geocoder service, the dialog closes and no search or message follows.
        if (Geocoder.isPresent()) {
            // The lookup may go over the network, so it runs off the main thread and its answer is
            // shown on the main thread.
            new Thread(() -> {
                List<Address> addresses;
                try {
                    // Asks for at most 20 matches.
                    addresses = forwardGeocoder.getFromLocationName(query, 20);
                } catch (IOException e) {
                    // On an I/O failure, only the dialog is closed. No message is shown and
                    // earlier results stay listed.
                    runOnUiThread(this::hideProgressDialog);
                    return;
                }

                runOnUiThread(() -> {
                    // A null or empty answer shows a toast and leaves the previous list untouched.
                    if (addresses != null && !addresses.isEmpty()) {
                        mResultsContainer.setVisibility(View.VISIBLE);
                        // Swaps the adapter's list and then redraws all rows, since setValues does
                        // not notify the view itself.
                        mAdapter.setValues(addresses);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, R.string.no_results, Toast.LENGTH_SHORT).show();
                    }

                    hideProgressDialog();
                });
            }).start();
        } else {
            hideProgressDialog();
        }
    }
}
