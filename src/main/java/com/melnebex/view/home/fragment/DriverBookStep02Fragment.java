/*
 * Builds and validates the conditions step of the manual trip flow. onCreateView binds the
 * switches and radio groups and locks them when the base class says fields are not editable. For a
 * new trip it presets day and weekday from the start time of the hosting ManualTripActivity, then
 * lets initDefaultValues overwrite them from an existing trip. handleNextButton turns the radio
 * selections back into 1-based values and sends a ConditionDataRequest to the activity. The
 * activity then either moves to the next step or saves the trip.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.ConditionData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.Calendar;

/**
 * Second driver book step (index 1): the trip's conditions, day or night, week day or weekend, the weather and
 * the road context. Weather and context values are the 1-based positions of the radio buttons, as the Weather
 * and Context enums number them.
 */
public class DriverBookStep02Fragment extends DriverBookStepBaseFragment {

    private Switch mSwitchDayTime;
    private Switch mSwitchWeekDay;
    private RadioGroup mRadioGroupWeather;
    private RadioGroup mRadioGroupContext;
    private Button mValidationButton;
    private ImageView mEditButton;

    /**
     * Leaves the itinerary id null, which suits a trip that does not exist yet.
     */
    public DriverBookStep02Fragment newInstance(int tripType, ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    /**
     * Works like a factory even though it is an instance method: it returns a new fragment
     * configured by the arguments and does not change this one.
     */
    public DriverBookStep02Fragment newInstance(int tripType, String itinId, ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        args.putInt(TRIP_INDEX_EXTRA, 1);
        // The state type is stored as its int value in the arguments.
        args.putInt(TRIP_STATE_TYPE_EXTRA, manualTripStateType.value);
        args.putInt(TRIP_TYPE_EXTRA, tripType);
        args.putString(TRIP_ITIN_ID_EXTRA, itinId);

        DriverBookStep02Fragment fragment = new DriverBookStep02Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_trip_step_02, container, false);
        mSwitchDayTime = view.findViewById(R.id.switch_day_time);
        mSwitchWeekDay = view.findViewById(R.id.switch_week_day);
        mRadioGroupWeather = view.findViewById(R.id.radio_group_weather);
        mRadioGroupContext = view.findViewById(R.id.radio_group_context);
        mValidationButton = view.findViewById(R.id.button_validate);
        mEditButton = view.findViewById(R.id.image_view_edit);

        // Each radio button is disabled one by one, because disabling a RadioGroup does not
        // disable its children.
        boolean editable = canEditFields();
        mSwitchDayTime.setEnabled(editable);
        mSwitchWeekDay.setEnabled(editable);
        for (RadioGroup group : new RadioGroup[]{mRadioGroupWeather, mRadioGroupContext}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(editable);
            }
        }

        // A new trip's day and week day are preset from the start chosen in step 01.
        Calendar start = getActivity() instanceof ManualTripActivity ? ((ManualTripActivity) getActivity()).getStartDateCalendar() : null;
        // The preset applies only when adding a trip and when the host activity is a
        // ManualTripActivity with a start date. Example: a start at 21:00 on a Saturday gives
        // night (hour 21 is not below 21) and weekend. A start at 06:00 on a Monday gives day and
        // week day.
        if (mManualTripStateType == ManualTripStateType.ADD && start != null) {
            int hour = start.get(Calendar.HOUR_OF_DAY);
            int day = start.get(Calendar.DAY_OF_WEEK);
            mSwitchDayTime.setChecked(hour >= 6 && hour < 21);
            mSwitchWeekDay.setChecked(day != Calendar.SATURDAY && day != Calendar.SUNDAY);
        }

        // initDefaultValues runs last, so values from an existing trip take precedence over the
        // preset above.
        initValidateButton(mValidationButton);
        initEditButton(mEditButton);
        initDefaultValues();
        return view;
    }

    @Override
    public void initDefaultValues() {
        // When the trip has condition data but it is null, the fields keep whatever they already
        // show.
        if (shouldInitDefaultValues()) {
            if (mBaseTrip instanceof DKManualTrip) {
                ConditionData data = ((DKManualTrip) mBaseTrip).getConditionData();
                if (data != null) {
                    populate(data.getDayTimeTrip(), data.getWeekDay(), data.getWeather().getValue(), data.getContext().getValue());
                }
            } else if (mBaseTrip instanceof DKTrip) {
                // A recorded trip has no road context.
                DKTrip trip = (DKTrip) mBaseTrip;
                // A context of 0 falls outside the valid positions, so check clears the context
                // group.
                populate(trip.isDayTime(), trip.isWeekDay(), trip.getWeather(), 0);
            }
        }
    }

    private void populate(boolean dayTime, boolean weekDay, int weather, int context) {
        mSwitchDayTime.setChecked(dayTime);
        mSwitchWeekDay.setChecked(weekDay);
        check(mRadioGroupWeather, weather);
        check(mRadioGroupContext, context);
    }

    /**
     * Values run from 1 to the child count. For example, weather 3 checks the third radio button.
     * Zero, negative or too-large values clear the group instead of throwing.
     */
    private void check(RadioGroup group, int value) {
        if (value > 0 && value <= group.getChildCount()) {
            group.check(group.getChildAt(value - 1).getId());
        } else {
            group.clearCheck();
        }
    }

    /**
     * This is the reverse of check. With nothing selected, the checked id is -1, findViewById
     * returns null, indexOfChild gives -1, and the result is 0.
     */
    private int checkedValue(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())) + 1;
    }

    @Override
    public void handleNextButton() {
        // Clickability serves as a guard against submitting twice. It is switched off at 336
        // before any call to the activity.
        if (mValidationButton.isClickable()) {
            int weather = checkedValue(mRadioGroupWeather);
            int context = checkedValue(mRadioGroupContext);
            // Zero means a group has no selection. The toast is shown and the button stays
            // clickable, so the user can fix the choice and retry.
            if (weather == 0 || context == 0) {
                Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_LONG).show();
                return;
            }
            handleButtonClickableState(mValidationButton, false);

            ((ManualTripActivity) getActivity()).updateConditionData(new ConditionDataRequest(mSwitchDayTime.isChecked(), mSwitchWeekDay.isChecked(), weather, context));
            // A new trip moves on to the next step. An edited trip is saved right away.
            if (mManualTripStateType == ManualTripStateType.ADD) {
                ((ManualTripActivity) getActivity()).goForward();
            } else {
                ((ManualTripActivity) getActivity()).updateConditionTrip();
            }
        }
    }

    @Override
    public Button getValidateButton() {
        // The base class reads this button to manage its clickable state.
        return mValidationButton;
    }
}
