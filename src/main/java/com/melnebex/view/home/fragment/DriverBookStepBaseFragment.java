/*
 * Shared base for the driver book step pages. onCreate reads the step index, mode, trip type and
 * itinerary id from the arguments, then loads the trip from the automatic or manual trip store.
 * The mode decides whether fields are editable, whether defaults are loaded, and which of the
 * validate and edit buttons show. Subclasses supply the validate button, the next-step action and
 * the default-value loading. onResume reloads the defaults unless shouldExecuteOnResume was
 * cleared, and handleClick flags the host ManualTripActivity as changed. Small helpers format
 * distances, dates, hours and durations for display.
 */
package com.melnebex.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DriverBookStepBaseFragment extends Fragment {

    public static final String TRIP_INDEX_EXTRA = "tripIndexExtra";
    public static final String TRIP_STATE_TYPE_EXTRA = "manualTripStateTypeExtra";
    public static final String TRIP_TYPE_EXTRA = "tripTypeExtra";
    public static final String TRIP_ITIN_ID_EXTRA = "tripItinExtra";
    public static final int TRIP_TYPE_AUTO = 1;
    public static final int TRIP_TYPE_MANUAL = 2;
    /**
     * Request code used when the edit screen is started from handleEditButton.
     */
    public static final int DRIVERBOOK_REQUEST_CODE = 100;

    /**
     * When false, the next onResume skips initDefaultValues once and sets the flag back to true.
     */
    protected boolean shouldExecuteOnResume = true;

    protected boolean mIsTripTypeAuto = false;
    protected int mFragmentIndex;
    protected BaseTrip mBaseTrip;
    protected String mItinId;
    protected ManualTripStateType mManualTripStateType;

    public enum ManualTripStateType {
        ADD(0),
        READ(1),
        EDIT(2),
        SYNTHESIS(3);

        public int value;

        ManualTripStateType(int value) {
            this.value = value;
        }

        /**
         * Falls back to ADD for an unknown code: for example, 7 returns ADD. A missing argument
         * also yields ADD, since getInt returns 0.
         */
        public static ManualTripStateType getEnum(int value) {
            for (ManualTripStateType me : values())
                if (me.value == value) return me;
            return ADD;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, and the trip is looked up by itinerary id
        // in the store that matches the trip type.
        Bundle args = getArguments();
        if(args != null){
            mFragmentIndex = args.getInt(TRIP_INDEX_EXTRA);
            mManualTripStateType = ManualTripStateType.getEnum(args.getInt(TRIP_STATE_TYPE_EXTRA));
            // Only TRIP_TYPE_AUTO (1) selects the automatic store; 2, a missing value (0) or any
            // other value is treated as a manual trip.
            mIsTripTypeAuto = args.getInt(TRIP_TYPE_EXTRA) == TRIP_TYPE_AUTO;
            mItinId = args.getString(TRIP_ITIN_ID_EXTRA);

            if(mIsTripTypeAuto){
                mBaseTrip = (new TripManager()).getItinerary(mItinId);
            }else{
                mBaseTrip = (new ManualTripManager()).getManualTrip(mItinId);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * True in ADD and EDIT modes; READ and SYNTHESIS lock the fields.
     */
    protected boolean canEditFields() {
        return mManualTripStateType != ManualTripStateType.READ &&
                mManualTripStateType != ManualTripStateType.SYNTHESIS;
    }

    /**
     * Only modes that show an existing trip (EDIT, READ) prefill the widgets. ADD starts blank.
     */
    protected boolean shouldInitDefaultValues() {
        return mManualTripStateType == ManualTripStateType.EDIT
                || mManualTripStateType == ManualTripStateType.READ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Screen views are tracked only while adding a trip. An index outside 0–3 leaves
            // screenName null.
            if (mManualTripStateType == ManualTripStateType.ADD && getActivity() != null) {
                String screenName = null;
                switch (mFragmentIndex) {
                    case 0:
                        screenName = "driverbook-step-01";
                        break;
                    case 1:
                        screenName = "driverbook-step02";
                        break;
                    case 2:
                        screenName = mManualTripStateType == ManualTripStateType.SYNTHESIS ?
                                "driverbook-maneuvers-synthesis" : "driverbook-step03";
                        break;
                    case 3:
                        screenName = "driverbook-step04";
                        break;
                }
                ((BaseActivity) getActivity()).trackScreenView(screenName, getClass().getSimpleName());
            }
        }
    }

    public void initEditButton(ImageView editButton) {
        switch (mManualTripStateType) {
            case ADD:
            case EDIT:
            case SYNTHESIS:
                editButton.setVisibility(View.GONE);
                break;
            case READ:
                // In READ mode the first two steps of an automatic trip show no edit button; every
                // other read-only step lets the user open the editor.
                if (mIsTripTypeAuto && (mFragmentIndex == 0 || mFragmentIndex == 1)) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                    editButton.setOnClickListener(view -> handleEditButton());
                }
                break;
        }
    }

    public void handleEditButton() {
        // Reopens ManualTripActivity on this step in edit mode (view mode false) for the same
        // itinerary, keyed by DRIVERBOOK_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), ManualTripActivity.class);
        intent.putExtra("isTripAutoExtra", mIsTripTypeAuto);
        intent.putExtra("tripViewModeExtra", false);
        intent.putExtra("fragmentIndexExtra", mFragmentIndex);
        intent.putExtra("itinIdExtra", mItinId);
        startActivityForResult(intent, DRIVERBOOK_REQUEST_CODE);
    }

    public void initValidateButton(Button validationButton) {
        // Resets clickability each time the button is set up, undoing the one-shot disable applied
        // by a subclass's handleNextButton.
        handleButtonClickableState(validationButton, true);
        validationButton.setOnClickListener(view -> handleNextButton());
        switch (mManualTripStateType) {
            case ADD:
                validationButton.setVisibility(View.VISIBLE);
                break;
            case EDIT:
                // EDIT relabels the button with the validate string; ADD keeps the label from the
                // layout.
                validationButton.setText(getString(R.string.validate));
                validationButton.setVisibility(View.VISIBLE);
                break;
            case SYNTHESIS:
            case READ:
                validationButton.setVisibility(View.GONE);
                break;
        }
    }

    public void handleClick(View view) {
        super.onResume();

        // The changed flag is set only when the host is ManualTripActivity; other hosts are left
        // untouched.
        if (getActivity() instanceof ManualTripActivity) {
            ((ManualTripActivity) getActivity()).setDataChanged(true);
        }
    }

    public void handleButtonClickableState(Button button, boolean clickable) {
        button.setClickable(clickable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            initDefaultValues();
        } else {
            shouldExecuteOnResume = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract Button getValidateButton();

    public abstract void handleNextButton();

    public abstract void initDefaultValues();

    /**
     * Parses the string as a float and rounds it to whole units in the device locale, so "12.6"
     * becomes "13" inside the distance_km string. A non-numeric string makes Float.valueOf throw
     * NumberFormatException.
     */
    protected String formatDistanceValue(String distance) {
        return getString(R.string.distance_km, String.format(Locale.getDefault(), "%.0f",
                Float.valueOf(distance)));
    }

    protected String formatStartDate(Date startDatetime) {
        // Full weekday, day, month name and year in the device locale, for example a Monday 3
        // March date written out in the local language.
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(startDatetime);
    }

    protected String formatStartHour(Date startDatetime) {
        // 24-hour time with a literal h, so 14:05 becomes "14h05".
        return new SimpleDateFormat("HH'h'mm", Locale.getDefault()).format(startDatetime);
    }

    protected String formatDurationByMinutes(int duration) {
        // Minutes are shown as given, for example 45 becomes "45 min"; no hour conversion is done.
        return String.format(Locale.getDefault(), "%d min", duration);
    }

}
