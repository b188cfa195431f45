/*
 * Lets the user sort fetched trips one card at a time: a left swipe or the Professional button
 * files the top trip as professional, anything else as personal, and Cancel reverses the last
 * swipe. currentPosition indexes tripList and moves in step with each swipe and reversal, while
 * the two sorted lists and the header counters change with it. On back, any sorted trips can be
 * sent to LogbookManager before the screen closes. Each Google MapView inside the visible cards
 * gets the activity's lifecycle events forwarded to it.
 */
package com.melnebex.view.home.activity.logbook;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.logbook.LogbookManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.cardstackview.CardStackView;
import com.melnebex.view.cardstackview.SwipeDirection;
import com.melnebex.view.home.adapter.TripsCardStackAdapter;
import com.google.android.gms.maps.MapView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SortMyTripsActivity extends BaseActivity implements CardStackView.CardEventListener {
    private static final String TAG = SortMyTripsActivity.class.getSimpleName();
    protected CardStackView cardStackView;
    private TripsCardStackAdapter adapter;
    private TextView textViewTripCount;
    private TextView textViewTripCountSuffix;
    private TextView textViewDistance;
    private TextView buttonProfessional;
    private TextView buttonPersonal;
    private TextView buttonCancel;
    /**
     * Replaced whole by the async callback in loadTrips, so it holds an empty list until that
     * callback runs.
     */
    private List<DKTrip> tripList = new ArrayList<>();
    private List<DKTrip> professionalTripList = new ArrayList<>();
    private List<DKTrip> personalTripList = new ArrayList<>();

    /**
     * Index in tripList of the card on top of the stack; it goes up by one per swipe and down by
     * one per reversal.
     */
    private int currentPosition = 0;
    private int tripCount;
    /**
     * Kilometres still to sort, derived from trip distances divided by 1000.
     */
    private double distanceLeft = 0;

    /**
     * Passed unchanged to getItinerariesByDayLimitAsync as its day limit.
     */
    private int limitDay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_my_trips);
        setTitle(R.string.title_sort_my_trips);
        setToolbarBackButtonVisible(true);
        trackScreenView("logbook-sort-trip", getClass().getSimpleName());



        cardStackView = this.findViewById(R.id.card_stack_view);
        textViewTripCount = this.findViewById(R.id.text_view_trip_count);
        textViewTripCountSuffix = this.findViewById(R.id.text_view_trip_count_suffix);
        textViewDistance = this.findViewById(R.id.text_view_distance);
        buttonProfessional = this.findViewById(R.id.button_professional);
        buttonPersonal = this.findViewById(R.id.button_personal);
        buttonCancel = this.findViewById(R.id.button_cancel);

        buttonProfessional.setOnClickListener(view -> onClickProfessional());
        buttonPersonal.setOnClickListener(view -> onClickPersonal());
        buttonCancel.setOnClickListener(view -> onClickCancel());

        adapter = new TripsCardStackAdapter(this);
        cardStackView.setAdapter(adapter);

        cardStackView.setCardEventListener(this);

        // Nothing has been swiped yet, so there is nothing to reverse.
        buttonCancel.setEnabled(false);

        loadTrips();
        // The dialog is hidden by the loadTrips callback once the trips arrive.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void onBackPressed() {
        // With nothing sorted the screen closes at once; otherwise the user chooses whether to
        // send the sorted trips first.
        if ((professionalTripList.size() + personalTripList.size()) > 0) {
            String alertMessage = getString(R.string.trip_selector_out_alert_close_mode);
            showAlertDialog(getString(R.string.app_name), alertMessage, getString(R.string.yes), (((dialog, which) -> {
                hideAlertDialog();

                showProgressDialog(getString(R.string.save_logbook_status));
                String token = PreferenceManager.getDefaultSharedPreferences(this).getString("authenticationToken", "");

                LogbookManager logbookManager = new LogbookManager();
                // The callback runs after the upload and receives a count.
                logbookManager.synchronizeLogbookStatus(token, personalTripList, professionalTripList, this, count -> {
                    hideProgressDialog();
                    // A positive count is shown in an alert and the screen stays open; zero
                    // reloads the trips, returns RESULT_OK and closes.
                    if (count > 0) {
                        String message = count + " " + getResources().getQuantityString(R.plurals.logbook_trips_status_synchronization, count);
                        showAlertDialog(getString(R.string.app_name), message);
                    } else {
                        loadTrips();
                        setResult(Activity.RESULT_OK, new Intent());
                        super.onBackPressed();
                    }
                });
            })), getString(R.string.no), ((dialog, which) -> {
                // Choosing No closes without sending the sorted lists.
                hideAlertDialog();
                super.onBackPressed();
            }));
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCardDragging(float percentX, float percentY) {

    }

    @Override
    public void onCardSwiped(SwipeDirection direction) {
        // Each swipe allows one reversal; onCardReversed disables it again, so only the last swipe
        // can be undone.
        buttonCancel.setEnabled(true);
        if (currentPosition < tripList.size()) {
            DKTrip swipedTrip = tripList.get(currentPosition);

            // Every direction other than Left, not only Right, files the trip as personal.
            if (direction == SwipeDirection.Left) {
                professionalTripList.add(swipedTrip);
            } else {
                personalTripList.add(swipedTrip);
            }
            logCurrentState();
            currentPosition = currentPosition + 1;

            // Removes one trip and its distance from the header; for example a 12500 distance
            // lowers the km figure by 12.5.
            updateHeaderText(-1, -1.0 * swipedTrip.getDistance());
        } else {
            Log.e(TAG, "Oops, swiping went a bit overboard, maybe you swiped too fast? Or there is another bug making the currentPosition incremented too many times. This should probably be investigated.");
        }

        refreshEnabledForButtons();
    }

    @Override
    public void onCardReversed() {
        // Steps back to the reversed card before reading it, so tripList.get returns the trip that
        // was just undone.
        currentPosition = currentPosition -1;
        buttonCancel.setEnabled(false);
        DKTrip reversedTrip = tripList.get(currentPosition);
        // The trip is removed from both lists because the code does not record which list it went
        // into.
        professionalTripList.remove(reversedTrip);
        personalTripList.remove(reversedTrip);
        logCurrentState();
        refreshEnabledForButtons();
        // Adds the trip and its distance back to the header, mirroring the subtraction in
        // onCardSwiped.
        updateHeaderText(1,reversedTrip.getDistance());
    }

    @Override
    public void onCardMovedToOrigin() {

    }

    @Override
    public void onCardClicked(int index) {

    }

    /**
     * Swiping through the view runs the same onCardSwiped path as a manual drag, with the left
     * swipe animation.
     */
    private void onClickProfessional() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.animator_card_swipe_left);
        cardStackView.swipe(SwipeDirection.Left, set);
    }

    private void onClickPersonal() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.animator_card_swipe_right);
        cardStackView.swipe(SwipeDirection.Right, set);
    }

    private void onClickCancel() {
        cardStackView.reverse();
    }

    private void refreshEnabledForButtons() {
        // The sort buttons stay enabled only while some trips are still unsorted; for example,
        // with 3 of 3 sorted both are disabled.
        boolean isButtonEnabled = ((professionalTripList.size() + personalTripList.size()) < tripList.size());
        buttonProfessional.setEnabled(isButtonEnabled);
        buttonPersonal.setEnabled(isButtonEnabled);
    }

    private void logCurrentState() {
        Log.d(TAG, "logCurrentState -> currentPosition = '" + currentPosition + "'");
        Log.d(TAG, "logCurrentState -> personalTripList.size() = '" + personalTripList.size() + "'");
        Log.d(TAG, "logCurrentState -> professionalTripList.size() = '" + professionalTripList.size() + "'");
    }

    private void loadTrips() {
        TripManager tripManager = new TripManager();

        // The sorted lists are emptied at once, before the new trips arrive.
        professionalTripList.clear();
        personalTripList.clear();

        tripManager.getItinerariesByDayLimitAsync(limitDay, tripList -> {
            // The fetched list replaces tripList, then the header is recomputed and the adapter
            // refilled from it.
            this.tripList = tripList;
            setHeaderText();
            adapter.clear();
            adapter.addAll(this.tripList);
            adapter.notifyDataSetChanged();
            hideProgressDialog();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded to it; each override below passes one
        // event to every map found in the cards.
        forAllMapViews(googleMapView -> {
            googleMapView.onResume();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forAllMapViews(googleMapView -> {
            googleMapView.onDestroy();
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        forAllMapViews(googleMapView -> {
            googleMapView.onLowMemory();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        forAllMapViews(googleMapView -> {
            googleMapView.onStart();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        forAllMapViews(googleMapView -> {
            googleMapView.onStop();
        });
    }

    /**
     * Callback run once for each MapView that forAllMapViews finds.
     */
    public interface OnFindMapViewListener{
        void onFindGoogleMapView(MapView googleMapView);
    }

    protected void forAllMapViews(final OnFindMapViewListener listener){
        // Skips the walk when cardStackView has not been assigned yet.
        if(cardStackView != null) {
            // Only child views currently inside the card stack are searched, not every trip in the
            // adapter.
            for (int i = 0; i < cardStackView.getChildCount(); i++) {
                MapView googleMapView = (MapView) findMapById(i);
                // Children with no google_map_view are skipped.
                if (findMapById(i) != null) {
                    setMapViewListener(listener, googleMapView);
                }
            }
        }
    }

    private View findMapById(int i) {
        return cardStackView.getChildAt(i).findViewById(R.id.google_map_view);
    }

    private void setMapViewListener(OnFindMapViewListener listener, MapView googleMapView) {
        listener.onFindGoogleMapView(googleMapView);
    }

    private void setHeaderText() {
        tripCount = tripList.size();
        // With no trips the header keeps its previous text.
        if(tripCount > 0) {
            Date oldestDate = null;
            double distanceSUm = 0;
            for (DKTrip trip : tripList) {
                distanceSUm += trip.getDistance();
                Date endDate = trip.getEndDate();
                // Keeps the earliest end date, which the header shows as the date the unsorted
                // trips start from.
                if (oldestDate == null || oldestDate.getTime() > endDate.getTime()) {
                    oldestDate = endDate;
                }
            }
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String oldestDateFormat = dateFormat.format(oldestDate);
            // For example, distances 5000 and 7500 sum to 12500, giving distanceLeft 12.5.
            distanceLeft = distanceSUm / 1000;
            textViewTripCountSuffix.setText(getResources().getQuantityString(R.plurals.trip_to_sort_since, tripCount, oldestDateFormat));
            textViewTripCount.setText(String.valueOf(tripCount));
            setTotalDistance(distanceLeft);
        }

    }

    /**
     * Adjusts the running counters by a delta instead of recounting tripList; distanceToAdd is in
     * the same unit as trip distances and is divided by 1000.
     */
    private void updateHeaderText(int tripToAdd, double distanceToAdd) {
        tripCount = tripCount + tripToAdd;
        distanceLeft = distanceLeft + (distanceToAdd / 1000);
        textViewTripCount.setText(String.valueOf(tripCount));
        setTotalDistance(distanceLeft);
    }

    private void setTotalDistance(double totalDistance) {
        // One decimal in the default locale, so 12.46 is shown as 12.5 km.
        String distanceTitle = String.format(Locale.getDefault(), "%s %.1f km", getString(R.string.total_distance), totalDistance);
        textViewDistance.setText(distanceTitle);
    }
}
