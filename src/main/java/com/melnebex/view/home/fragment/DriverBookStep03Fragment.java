/*
 * Shows the third step of a manual trip: a counter per maneuver type, filled from the base trip,
 * from a synthesis maneuver, or from a fresh TripManeuverData. onCreateView collects the
 * TripManeuverItemView children of the container once. populateManeuversCount and saveValues both
 * map each view's id to one maneuver count, so a new maneuver type needs a case in both switches.
 * On the next button the counts are copied into a TripManeuverData and passed to
 * ManualTripActivity, with no further validation.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;
import com.melnebex.utils.TripsUtils;
import com.melnebex.view.common.view.TripManeuverItemView;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.ArrayList;

public class DriverBookStep03Fragment extends DriverBookStepBaseFragment {

    private LinearLayout mManeuversContainer;

    private Button mValidationButton;
    private ImageView mEditButton;

    /**
     * Filled in layout order from the container's direct children; both switches below iterate
     * over it.
     */
    private final ArrayList<TripManeuverItemView> mTripManeuverItemsView = new ArrayList<>();
    private TripManeuverData mTripManeuverData;

    public DriverBookStep03Fragment newInstance(int tripType, ManualTripStateType manualTripStateType){
        return newInstance(tripType, null, manualTripStateType);
    }

    public DriverBookStep03Fragment newInstance(int tripType, String trip, ManualTripStateType manualTripStateType) {
        final DriverBookStep03Fragment fragment = new DriverBookStep03Fragment();
        final Bundle args = new Bundle();
        // Index 2 marks this as the third step, matching the 0 used by step 01.
        args.putInt("tripIndexExtra", 2);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", trip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_trip_step_03, container, false);
        mManeuversContainer = view.findViewById(R.id.linear_layout_maneuver_item_container);

        // Only direct children are inspected, so an item nested inside another layout is never
        // collected.
        for (int i = 0; i < mManeuversContainer.getChildCount(); i++) {
            if (mManeuversContainer.getChildAt(i) instanceof TripManeuverItemView) {
                final TripManeuverItemView newItem = ((TripManeuverItemView) mManeuversContainer.getChildAt(i));
                // Button visibility is set once here; the click listeners still check
                // canEditFields at click time.
                newItem.initPlusMinusButtonVisibiity(canEditFields());

                newItem.setOnPlusClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canEditFields()){
                            // The counter is changed before handleClick runs, so the shared
                            // handler sees the updated value.
                            newItem.onPlusClicked();
                            handleClick(view);
                        }
                    }
                });

                newItem.setOnMinusClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canEditFields()){
                            newItem.onMinusClicked();
                            handleClick(view);
                        }
                    }
                });

                mTripManeuverItemsView.add(newItem);
            }
        }

        mValidationButton = view.findViewById(R.id.button_validate);
        mEditButton = view.findViewById(R.id.image_view_edit);

        mTripManeuverData = new TripManeuverData();

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);
        // Must come after the loop, because populateManeuversCount walks mTripManeuverItemsView.
        initDefaultValues();

        return view;
    }

    @Override
    public void initDefaultValues() {

        // Fresh data is the fallback when neither the base trip nor synthesis mode applies.
        TripManeuverData maneuver = new TripManeuverData();

        if(shouldInitDefaultValues()){
            maneuver = mBaseTrip.getManeuverData();
        } else if(ManualTripStateType.SYNTHESIS == mManualTripStateType){
            maneuver = TripsUtils.getSynthesisManeuver();
        }

        // The base trip or the synthesis helper may return null, which this replaces with fresh
        // data.
        if(maneuver == null){
            maneuver = new TripManeuverData();
        }
        populateManeuversCount(maneuver);
    }

    private void populateManeuversCount(TripManeuverData maneuver){
        for(TripManeuverItemView view : mTripManeuverItemsView){
            // A view whose id matches no case gets a counter of 0.
            int count = 0;
            switch (view.getId()) {
                case R.id.trip_maneuver_item_emergency_stop:
                    count = maneuver.getNbEmergencyStops();
                    break;
                case R.id.trip_maneuver_item_hillstart:
                    count = maneuver.getNbHillStarts();
                    break;
                case R.id.trip_maneuver_item_uturn:
                    count = maneuver.getNbTurns();
                    break;
                case R.id.trip_maneuver_item_roundabout:
                    count = maneuver.getNbRoundAbouts();
                    break;
                case R.id.trip_maneuver_item_reverse_driving:
                    count = maneuver.getNbStraightReverseDrivings();
                    break;
                case R.id.trip_maneuver_item_curve_reverse_driving:
                    count = maneuver.getNbCurveReverseDrivings();
                    break;
                case R.id.trip_maneuver_item_parallel_parking:
                    count = maneuver.getNbParallelParkings();
                    break;
                case R.id.trip_maneuver_angled_parking:
                    count = maneuver.getNbAngledParkings();
                    break;
                case R.id.trip_maneuver_item_maneuver_bay_parking:
                    count = maneuver.getNbBayParkings();
                    break;
            }
            view.setCounter(count);
        }
    }

    @Override
    public void handleNextButton() {
        if (mValidationButton.isClickable()) {
            // Disabled before saving so a second tap cannot submit twice.
            handleButtonClickableState(mValidationButton, false);

            saveValues();

            ((ManualTripActivity) getActivity()).updateManeuverData(mTripManeuverData);
            if (mManualTripStateType == ManualTripStateType.ADD) {
                ((ManualTripActivity) getActivity()).goForward();
            } else {
                ((ManualTripActivity) getActivity()).updateManeuverTrip();
            }
        }
    }

    /**
     * Overwrites each maneuver field from its view's counter; a view with an unmatched id is
     * skipped, leaving that field at its previous value.
     */
    private void saveValues(){
        for(TripManeuverItemView view : mTripManeuverItemsView){
            int count = view.getCounter();
            switch (view.getId()) {
                case R.id.trip_maneuver_item_emergency_stop:
                    mTripManeuverData.setNbEmergencyStops(count);
                    break;
                case R.id.trip_maneuver_item_hillstart:
                    mTripManeuverData.setNbHillStarts(count);
                    break;
                case R.id.trip_maneuver_item_uturn:
                    mTripManeuverData.setNbTurns(count);
                    break;
                case R.id.trip_maneuver_item_roundabout:
                    mTripManeuverData.setNbRoundAbouts(count);
                    break;
                case R.id.trip_maneuver_item_reverse_driving:
                    mTripManeuverData.setNbStraightReverseDrivings(count);
                    break;
                case R.id.trip_maneuver_item_curve_reverse_driving:
                    mTripManeuverData.setNbCurveReverseDrivings(count);
                    break;
                case R.id.trip_maneuver_item_parallel_parking:
                    mTripManeuverData.setNbParallelParkings(count);
                    break;
                case R.id.trip_maneuver_angled_parking:
                    mTripManeuverData.setNbAngledParkings(count);
                    break;
                case R.id.trip_maneuver_item_maneuver_bay_parking:
                    mTripManeuverData.setNbBayParkings(count);
                    break;
            }
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }
}
