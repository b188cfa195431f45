/*
 * Collects the first step of a manual trip: departure and arrival places, start date and time,
 * duration and distance. Values come from the base trip through initDefaultValues, or from user
 * edits through dialogs and a geocoding activity whose result arrives in onActivityResult. Each
 * edit updates both the shown field and the matching member. On the next button, saveValues copies
 * the members into a TripInformationData and isInformationsComplete checks them. The mean speed
 * must then lie between 5 and 150 km/h before the data is handed to ManualTripActivity.
 * mDateCalendar is shared by the date and time listeners, so the saved start combines both
 * pickers.
 */
package com.melnebex.view.home.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.utils.DateConverter;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.common.view.EditTextManualTrip;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DriverBookStep01Fragment extends DriverBookStepBaseFragment {

    /**
     * Clickable rows showing the current values; their view ids choose the branch in handleClick.
     */
    private EditTextManualTrip mEditTextDeparture;
    private EditTextManualTrip mEditTextArrival;
    private EditTextManualTrip mEditTextDate;
    private EditTextManualTrip mEditTextTime;
    private EditTextManualTrip mEditTextDuration;
    private EditTextManualTrip mEditTextDistance;

    private Button mValidationButton;
    private ImageView mEditButton;
    /**
     * Date and time listeners are built once in onCreateView and given to the picker dialogs that
     * handleClick creates on each click.
     */
    private DatePickerDialog.OnDateSetListener mDate;
    private TimePickerDialog.OnTimeSetListener mTime;
    /**
     * Holds the start date and time together: the date listener sets year, month and day, the time
     * listener sets hour and minute, and saveValues reads its time as the trip start.
     */
    private final Calendar mDateCalendar = Calendar.getInstance();
    /**
     * Copy of mDateCalendar carrying the chosen hour, used only to format the time field text.
     */
    private final Calendar mTimeCalendar = Calendar.getInstance();
    private final Calendar mDurationCalendar = Calendar.getInstance();
    private Date mStartDate;
    /**
     * Distance is typed in whole kilometres and stored times 1000, so an entry of 12 becomes
     * 12000.
     */
    private int mDistanceInMeters;
    /**
     * Duration is kept in minutes; saveValues multiplies by 60 so the trip data holds seconds.
     */
    private int mDurationMinutes;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;
    private Context mContext;

    /**
     * Filled from the base trip or a geocoding result; both the full address and the city must be
     * non-empty to pass isInformationsComplete.
     */
    private String mDepartureFullAddress = null;
    private String mDepartureCityAddress = null;
    private double mDepartureLatitude = 0.f;
    private double mDepartureLongitude = 0.f;

    private String mArrivalFullAddress = null;
    private String mArrivalCityAddress = null;
    private double mArrivalLatitude = 0.f;
    private double mArrivalLongitude = 0.f;

    private TripInformationData mTripInformationData;

    /**
     * Delegates with a null trip string.
     */
    public DriverBookStep01Fragment newInstance(int tripType, ManualTripStateType manualTripStateType){
        return newInstance(tripType, null, manualTripStateType);
    }

    public DriverBookStep01Fragment newInstance(int tripType, String trip, ManualTripStateType manualTripStateType) {
        final DriverBookStep01Fragment fragment = new DriverBookStep01Fragment();
        final Bundle args = new Bundle();
        // Index 0 marks this as the first step; the step 03 fragment stores 2 under the same key.
        args.putInt("tripIndexExtra", 0);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", trip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_manual_trip_step_01, container, false);
        // Kept for the dialogs and the geocoding intent that handleClick builds later.
        mContext = getContext();

        mEditTextDeparture = view.findViewById(R.id.edit_text_manual_trip_departure);
        mEditTextArrival = view.findViewById(R.id.edit_text_manual_trip_arrival);
        mEditTextDate = view.findViewById(R.id.edit_text_manual_trip_date);
        mEditTextTime = view.findViewById(R.id.edit_text_manual_trip_time);
        mEditTextDuration = view.findViewById(R.id.edit_text_manual_trip_duration);
        mEditTextDistance = view.findViewById(R.id.edit_text_manual_trip_distance);
        mValidationButton = view.findViewById(R.id.button_validate);
        mEditButton = view.findViewById(R.id.image_view_edit);
        // The fields open their dialogs or the address picker only where they can be changed.
        if (canEditFields()) {
            for (EditTextManualTrip field : new EditTextManualTrip[]{mEditTextDeparture, mEditTextArrival, mEditTextDate,
                    mEditTextTime, mEditTextDuration, mEditTextDistance}) {
                field.setOnClickListener(this::handleClick);
            }
        }
        // Must run after the views are bound because it writes their titles, and it seeds
        // mDateCalendar before any picker reads it.
        initDefaultValues();

        // A single instance, refilled by saveValues on each press of the next button.
        mTripInformationData = new TripInformationData();

        mDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the date parts change, so an hour already chosen in the time picker
                // survives a later date change.
                mDateCalendar.set(Calendar.YEAR, year);
                mDateCalendar.set(Calendar.MONTH, month);
                mDateCalendar.set(Calendar.DAY_OF_MONTH, day);
                mEditTextDate.setEditTextTitle(formatStartDate(mDateCalendar.getTime()));
            }
        };

        mTime = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Copies the chosen day first, so the formatted time belongs to that day.
                mTimeCalendar.setTime(mDateCalendar.getTime());
                mTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                mTimeCalendar.set(Calendar.MINUTE, minute);
                mTimeCalendar.set(Calendar.SECOND, 0);
                mTimeCalendar.set(Calendar.MILLISECOND, 0);

                // Writes the same hour and minute into mDateCalendar so the saved start carries
                // them; seconds and milliseconds are zeroed so the start falls exactly on the
                // minute.
                mDateCalendar.set(Calendar.HOUR_OF_DAY, hour);
                mDateCalendar.set(Calendar.MINUTE, minute);
                mDateCalendar.set(Calendar.SECOND, 0);
                mDateCalendar.set(Calendar.MILLISECOND, 0);
                mEditTextTime.setEditTextTitle(formatStartHour(mTimeCalendar.getTime()));
            }
        };

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);
        return view;

    }


    @Override
    public void handleClick(View view){
        if(getActivity() instanceof ManualTripActivity){
            ((ManualTripActivity)getActivity()).setDataChanged(true);
        }
        final EditTextManualTrip editTextManualTrip = (EditTextManualTrip) view;
        // The time picker opens on the current clock time, not on a previously chosen time.
        final Calendar calendarTimeNow = Calendar.getInstance();
        switch (editTextManualTrip.getId()) {

            case R.id.edit_text_manual_trip_arrival:
                startForwardGeocoding(false);
                break;

            case R.id.edit_text_manual_trip_departure:
                startForwardGeocoding(true);
                break;

            case R.id.edit_text_manual_trip_distance:

                final AlertDialog.Builder alertBuilderDistance = new AlertDialog.Builder(mContext);
                final View viewDialogBoxDistance = View.inflate(mContext, R.layout.layout_alert_dialog_edit_value, null);

                final TextInputEditText editText = viewDialogBoxDistance.findViewById(R.id.edit_text_field);
                // Numeric input only, so distance is entered in whole kilometres.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint(R.string.distance_kilometer);

                alertBuilderDistance.setView(viewDialogBoxDistance)
                        .setCancelable(true)
                        .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // An empty or unparsable entry falls into the catch, which resets
                                // the distance to 0; a zero distance then fails
                                // isInformationsComplete.
                                try {
                                    mDistanceInMeters = Integer.valueOf(editText.getEditableText().toString()) * 1000;
                                    editTextManualTrip.setEditTextTitle(formatDistanceValue(editText.getEditableText().toString()));
                                } catch (Exception e) {
                                    mDistanceInMeters = 0;
                                    editTextManualTrip.setEditTextTitle(formatDistanceValue(String.valueOf(0)));
                                }
                            }
                        });
                final AlertDialog alertDistanceDialog = alertBuilderDistance.create();
                alertDistanceDialog.show();
                break;

            case R.id.edit_text_manual_trip_duration:

                final AlertDialog.Builder alertBuilderDuration = new AlertDialog.Builder(mContext);
                final View viewDialogBoxDuration = View.inflate(mContext, R.layout.layout_alert_dialog_duration_picker, null);

                final NumberPicker hoursNumberPicker = viewDialogBoxDuration.findViewById(R.id.number_picker_hours);
                final NumberPicker minutesNumberPicker = viewDialogBoxDuration.findViewById(R.id.number_picker_minutes);

                // Hours limited to 0 to 23, so the longest duration is 23 h 59 min.
                hoursNumberPicker.setMinValue(0);
                hoursNumberPicker.setMaxValue(23);

                minutesNumberPicker.setMinValue(0);
                minutesNumberPicker.setMaxValue(59);

                // Splits the stored minutes back into the pickers: 135 minutes gives 2 hours and
                // 15 minutes.
                int duration = mDurationMinutes;
                hoursNumberPicker.setValue((duration) / 60);
                minutesNumberPicker.setValue(duration - (duration / 60 * 60));

                alertBuilderDuration.setView(viewDialogBoxDuration)
                        .setCancelable(false)
                        .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                final int hours = hoursNumberPicker.getValue();
                                final int minutes = minutesNumberPicker.getValue();
                                mDurationCalendar.set(Calendar.HOUR_OF_DAY, hours);
                                mDurationCalendar.set(Calendar.MINUTE, minutes);
                                // For example, 1 hour and 30 minutes gives 90 minutes.
                                mDurationMinutes = ((hours * 60) + minutes);
                                mEditTextDuration.setEditTextTitle(String.format(Locale.getDefault(), "%d min", mDurationMinutes));
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alertDurationDialog = alertBuilderDuration.create();
                alertDurationDialog.show();
                break;

            case R.id.edit_text_manual_trip_date:
                mDatePickerDialog = new DatePickerDialog(mContext, mDate, mDateCalendar.get(Calendar.YEAR), mDateCalendar.get(Calendar.MONTH), mDateCalendar.get(Calendar.DATE));
                // Capping at the current time prevents picking a future start date.
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePickerDialog.show();
                break;

            case R.id.edit_text_manual_trip_time:
                // Follows the device 12 or 24 hour setting.
                mTimePickerDialog = new TimePickerDialog(mContext, mTime, calendarTimeNow.get(Calendar.HOUR_OF_DAY), calendarTimeNow.get(Calendar.MINUTE), DateFormat.is24HourFormat(mContext));
                mTimePickerDialog.show();
                break;

        }

    }

    /**
     * Request code 0 means departure and 1 means arrival; onActivityResult uses the same codes to
     * decide which end to fill.
     */
    private void startForwardGeocoding(boolean isDeparture){
        final Intent forwardGeocoding = new Intent(mContext, ForwardGeocodingActivity.class);

        //check if it is departure or arrival
        int requestCode = isDeparture ? 0 : 1;

        forwardGeocoding.putExtra("requestCodeExtra", requestCode);
        getActivity().startActivityForResult(forwardGeocoding, requestCode);
    }

    /**
     * Stores a geocoded place for one end of the trip; the field shows the full address, not the
     * city.
     */
    public void fillAddress(boolean isDeparture, String address, String city, double lat, double lon){

        shouldExecuteOnResume = false;

        if(isDeparture){

            mDepartureFullAddress = address;
            mDepartureCityAddress = city;
            mDepartureLatitude = lat;
            mDepartureLongitude = lon;
            mEditTextDeparture.setEditTextTitle(address);

        } else {

            mArrivalFullAddress = address;
            mArrivalCityAddress = city;
            mArrivalLatitude = lat;
            mArrivalLongitude = lon;
            mEditTextArrival.setEditTextTitle(address);
        }
    }

    @Override
    public void initDefaultValues(){

        // Runs only when the base class allows it; otherwise the addresses stay null, the
        // coordinates 0 and the date, duration and distance members unset.
        if(shouldInitDefaultValues()){

            mDepartureFullAddress = mBaseTrip.getDepartureAddress();
            mDepartureCityAddress = mBaseTrip.getDepartureCity();
            mDepartureLongitude = mBaseTrip.getDepartureLongitude();
            mDepartureLatitude = mBaseTrip.getDepartureLatitude();

            mArrivalFullAddress = mBaseTrip.getArrivalAddress();
            mArrivalCityAddress = mBaseTrip.getArrivalCity();
            mArrivalLongitude = mBaseTrip.getArrivalLongitude();
            mArrivalLatitude = mBaseTrip.getArrivalLatitude();

            mStartDate = DateConverter.calculateStartDate(mBaseTrip);
            mDateCalendar.setTime(mStartDate);
            // The base duration is in seconds; the cast applies before the division, so 5430
            // becomes 90 minutes.
            mDurationMinutes = (int) mBaseTrip.getDuration() / 60;
            mDistanceInMeters = (int) mBaseTrip.getDistance();

            // A null full address or the literal "N/A" falls back to showing the city name.
            if(mDepartureFullAddress != null && !mDepartureFullAddress.equals("N/A")){
                mEditTextDeparture.setEditTextTitle(mDepartureFullAddress);
            } else {
                mEditTextDeparture.setEditTextTitle(mDepartureCityAddress);
            }

            if(mArrivalFullAddress != null && !mArrivalFullAddress.equals("N/A")){
                mEditTextArrival.setEditTextTitle(mArrivalFullAddress);
            } else {
                mEditTextArrival.setEditTextTitle(mArrivalCityAddress);
            }

            mEditTextDate.setEditTextTitle(formatStartDate(mStartDate));
            mEditTextTime.setEditTextTitle(formatStartHour(mStartDate));
            mEditTextDuration.setEditTextTitle(formatDurationByMinutes(mDurationMinutes));
            // Metres shown as kilometres with decimals: 12500 becomes "12.5" before formatting.
            mEditTextDistance.setEditTextTitle(formatDistanceValue(String.valueOf(mDistanceInMeters / 1000.0)));
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }

    @Override
    public void handleNextButton() {
        // The button's clickable state guards against repeated submission; it is turned off only
        // once the data passes every check.
        if (mValidationButton.isClickable()) {

            // Runs before the checks, so they read the values the user last entered.
            saveValues();

            if(isInformationsComplete()){

                // In km/h: 30000 m over 1800 s gives 30 / 0.5 = 60 km/h, inside the accepted
                // range. Duration was checked to be above zero, so the division cannot be by zero.
                float meanTripSpeed = getMeanTripSpeed();

                if(meanTripSpeed < 5.f){
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_low, Toast.LENGTH_LONG).show();
                } else if(meanTripSpeed > 150.f){
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_high, Toast.LENGTH_LONG).show();
                } else {
                    handleButtonClickableState(mValidationButton, false);

                    ((ManualTripActivity) getActivity()).updateInformationData(mTripInformationData);
                    // ADD mode moves to the next step; other modes update the existing trip in
                    // place.
                    if (mManualTripStateType == ManualTripStateType.ADD) {
                        ((ManualTripActivity) getActivity()).goForward();
                    } else {
                        ((ManualTripActivity) getActivity()).updateInformationTrip();
                    }
                }

            } else {
                Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Besides filling the data object, it passes mDateCalendar to the activity as the start
     * calendar.
     */
    private void saveValues(){
        mTripInformationData.setDepartureAddress(mDepartureFullAddress);
        mTripInformationData.setDepartureCity(mDepartureCityAddress);
        mTripInformationData.setDepartureLatitude(mDepartureLatitude);
        mTripInformationData.setDepartureLongitude(mDepartureLongitude);

        mTripInformationData.setArrivalAddress(mArrivalFullAddress);
        mTripInformationData.setArrivalCity(mArrivalCityAddress);
        mTripInformationData.setArrivalLatitude(mArrivalLatitude);
        mTripInformationData.setArrivalLongitude(mArrivalLongitude);

        mTripInformationData.setStartDate(mDateCalendar.getTime());
        ((ManualTripActivity)getActivity()).setStartDateCalendar(mDateCalendar);

        mTripInformationData.setDuration(mDurationMinutes * 60);

        mTripInformationData.setDistance(mDistanceInMeters);
    }

    /**
     * Addresses, cities, start date, distance and duration are required; coordinates are not
     * checked, so 0,0 passes.
     */
    private boolean isInformationsComplete() {
        return !TextUtils.isEmpty(mTripInformationData.getDepartureAddress()) &&
                !TextUtils.isEmpty(mTripInformationData.getDepartureCity()) &&
                !TextUtils.isEmpty(mTripInformationData.getArrivalAddress()) &&
                !TextUtils.isEmpty(mTripInformationData.getArrivalCity()) &&
                mTripInformationData.getStartDate() != null &&
                mTripInformationData.getDistance() > 0 &&
                mTripInformationData.getDuration() > 0;
    }

    private float getMeanTripSpeed(){
        // Converts metres to kilometres and seconds to hours before dividing.
        return ((mTripInformationData.getDistance() / 1000.f) / ((float)mTripInformationData.getDuration() / 3600.f));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 2 with request code 0 or 1 is handled; any other result or a null
        // intent leaves the fields unchanged.
        if((requestCode == 0 || requestCode == 1) && resultCode == 2){

            if(intent != null){

                final String addressFullExtra = intent.getStringExtra("addressFullExtra");
                final String addressCityExtra = intent.getStringExtra("addressCityExtra");
                // Missing coordinates default to 0.
                final double addressLatitudeExtra = intent.getDoubleExtra("addressLatitudeExtra", 0);
                final double addressLongitudeExtra = intent.getDoubleExtra("addressLongitudeExtra", 0);

                boolean isDeparture = requestCode == 0;
                fillAddress(isDeparture,addressFullExtra, addressCityExtra, addressLatitudeExtra, addressLongitudeExtra);
            }
        }
    }
}
