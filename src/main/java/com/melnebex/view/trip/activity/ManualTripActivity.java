/*
 * onCreate turns the intent extras into one of four ManualTripStateType values and shows a step
 * through buildStep and showStep. The update…Data and setStartDateCalendar methods keep each
 * step's data in fields until a request is built. goForward moves to the next index. sendRequest
 * creates a new trip from all four parts, while the update…Trip methods save one part of an
 * existing trip. Each save ends in onSaved, which closes with RESULT_OK on success or re-enables
 * the step's validate button. The request builders read the stored fields directly, so each part a
 * request uses must be set before it is sent.
 */
package com.melnebex.view.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.DriverBookStep02Fragment;
import com.melnebex.view.home.fragment.DriverBookStep03Fragment;
import com.melnebex.view.home.fragment.DriverBookStep04Fragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment.ManualTripStateType;

import java.util.Calendar;

/**
 * The driver book: without a trip, the four steps of a new manual trip, sent through the SDK after the last one;
 * with one (itinIdExtra), the step fragmentIndexExtra of that trip, saved on its own. In view mode
 * (tripViewModeExtra) the step is only shown; without a trip that is the maneuver synthesis over all trips.
 */
public class ManualTripActivity extends BaseActivity {

    public static final String IS_TRIP_AUTO_EXTRA = "isTripAutoExtra";
    public static final String TRIP_VIEW_MODE_EXTRA = "tripViewModeExtra";
    public static final String FRAGMENT_INDEX_EXTRA = "fragmentIndexExtra";
    public static final String ITIN_ID_EXTRA = "itinIdExtra";

    private boolean mIsTripAuto;
    private String mItinId;
    private ManualTripStateType mManualTripStateType;
    private int mFragmentIndex;
    private DriverBookStepBaseFragment mCurrentFragment;
    private boolean mDataChanged = false;

    private TripInformationData mTripInformationData;
    private Calendar mStartDateCalendar;
    private ConditionDataRequest mConditionData;
    private TripManeuverData mTripManeuverData;
    private TripEvaluationData mTripEvaluationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_trip);
        setTitle(R.string.manual_trip_title);
        setToolbarBackButtonVisible(true);

        Intent intent = getIntent();
        // The default is a manual trip. Only auto trips save maneuvers and evaluations through
        // TripManager instead of the SDK.
        mIsTripAuto = intent.getBooleanExtra(IS_TRIP_AUTO_EXTRA, false);
        mItinId = intent.getStringExtra(ITIN_ID_EXTRA);
        // View mode and the presence of a trip id pick the state: view without a trip gives
        // SYNTHESIS, view with one READ, edit without one ADD, edit with one EDIT.
        if (intent.getBooleanExtra(TRIP_VIEW_MODE_EXTRA, false)) {
            mManualTripStateType = mItinId == null ? ManualTripStateType.SYNTHESIS : ManualTripStateType.READ;
        } else {
            mManualTripStateType = mItinId == null ? ManualTripStateType.ADD : ManualTripStateType.EDIT;
        }
        // Synthesis opens on index 2, the third step. Every other state starts at index 0 unless
        // the extra names a step.
        int defaultIndex = mManualTripStateType == ManualTripStateType.SYNTHESIS ? 2 : 0;
        showStep(intent.getIntExtra(FRAGMENT_INDEX_EXTRA, defaultIndex));
    }

    /**
     * Builds the step at index (0 to 3) for a trip, or for a new trip or the synthesis when itinId is null.
     */
    public static DriverBookStepBaseFragment buildStep(int index, boolean isTripAuto, String itinId, ManualTripStateType state) {
        // Any index outside 1 to 3 falls to the default and builds step 01. For example,
        // showStep(4) after goForward from index 3 shows step 01 again, and so does -1.
        int tripType = isTripAuto ? DriverBookStepBaseFragment.TRIP_TYPE_AUTO : DriverBookStepBaseFragment.TRIP_TYPE_MANUAL;
        switch (index) {
            case 1:
                return new DriverBookStep02Fragment().newInstance(tripType, itinId, state);
            case 2:
                return new DriverBookStep03Fragment().newInstance(tripType, itinId, state);
            case 3:
                return new DriverBookStep04Fragment().newInstance(tripType, itinId, state);
            default:
                return new DriverBookStep01Fragment().newInstance(tripType, itinId, state);
        }
    }

    private void showStep(int index) {
        // goForward adds one to this stored index, so it counts from the index requested, even one
        // the switch mapped to the default.
        mFragmentIndex = index;
        mCurrentFragment = buildStep(index, mIsTripAuto, mItinId, mManualTripStateType);
        // commitNow attaches the fragment synchronously, so it is in place before the hint below
        // and before any activity result is forwarded to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.manual_trip_container, mCurrentFragment).commitNow();
        // Tracks the step's screen (new trips only).
        mCurrentFragment.setUserVisibleHint(true);
    }

    /**
     * The address picker answers here (step 01 starts it from this activity): the step gets its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This stays null until the first showStep. Forwarding is needed because a result for a
        // request started from the activity arrives here, not in the fragment.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Only unsaved changes ask before leaving. Yes finishes without saving; No just closes the
        // dialog.
        if (mDataChanged) {
            showAlertDialog(null, getString(R.string.manual_trip_leave), getString(R.string.yes), (dialog, which) -> finish(),
                    getString(R.string.no), (dialog, which) -> dialog.dismiss());
        } else {
            super.onBackPressed();
        }
    }

    public void setDataChanged(boolean dataChanged) {
        mDataChanged = dataChanged;
    }

    public void updateInformationData(TripInformationData tripInformationData) {
        mTripInformationData = tripInformationData;
    }

    /**
     * The start date is held here so that a step built later, in a new fragment, can read the same
     * value back through getStartDateCalendar.
     */
    public void setStartDateCalendar(Calendar startDateCalendar) {
        mStartDateCalendar = startDateCalendar;
    }

    public Calendar getStartDateCalendar() {
        return mStartDateCalendar;
    }

    public void updateConditionData(ConditionDataRequest conditionData) {
        mConditionData = conditionData;
    }

    public void updateManeuverData(TripManeuverData tripManeuverData) {
        mTripManeuverData = tripManeuverData;
    }

    public void updateEvaluationData(TripEvaluationData tripEvaluationData) {
        mTripEvaluationData = tripEvaluationData;
    }

    public void goForward() {
        // Each call replaces the current fragment; the previous step is not kept on a back stack,
        // so Back leaves the activity.
        showStep(mFragmentIndex + 1);
    }

    /**
     * Creates the new trip from the four steps; the SDK stores it with the others once the server has it.
     */
    public void sendRequest() {
        showProgressDialog(getString(R.string.loading));
        // The condition part is already a request object and is passed as stored. The other three
        // are converted from the trip models by the builders below, so all four fields must be
        // set.
        ManualTripDataRequest request = new ManualTripDataRequest(informationRequest(), mConditionData, maneuverRequest(), evaluationRequest());
        // Success and invalid data each get their own message; every other status shows the
        // generic error.
        DriveKitDriverData.INSTANCE.createManualTrip(request, (status, trip) ->
                onSaved(status == ManualTripsCreateStatus.SUCCESS, R.string.manual_trip_sent,
                        status == ManualTripsCreateStatus.INVALID_DATA ? R.string.manual_trip_invalid : R.string.unknown_error));
    }

    public void updateInformationTrip() {
        showProgressDialog(getString(R.string.loading));
        // On an existing trip, each update…Trip method sends only its own part, identified by
        // mItinId.
        DriveKitDriverData.INSTANCE.editManualTripInformation(mItinId, informationRequest(), this::onEdited);
    }

    public void updateConditionTrip() {
        showProgressDialog(getString(R.string.loading));
        DriveKitDriverData.INSTANCE.editManualTripCondition(mItinId, mConditionData, this::onEdited);
    }

    public void updateManeuverTrip() {
        showProgressDialog(getString(R.string.loading));
        // Auto trips are saved through TripManager with a boolean callback. Manual trips go
        // through the SDK's edit call, whose status onEdited converts, so both paths end in
        // onSaved.
        if (mIsTripAuto) {
            new TripManager().updateManeuverDataAutoTrip(mItinId, maneuverRequest(), success -> onSaved(success, R.string.manual_trip_saved, R.string.unknown_error));
        } else {
            DriveKitDriverData.INSTANCE.editManualTripManeuver(mItinId, maneuverRequest(), this::onEdited);
        }
    }

    public void updateEvaluationTrip() {
        showProgressDialog(getString(R.string.loading));
        if (mIsTripAuto) {
            new TripManager().updateEvaluationDataAutoTrip(mItinId, evaluationRequest(), success -> onSaved(success, R.string.manual_trip_saved, R.string.unknown_error));
        } else {
            DriveKitDriverData.INSTANCE.editManualTripEvaluation(mItinId, evaluationRequest(), this::onEdited);
        }
    }

    private void onEdited(ManualTripEditStatus status) {
        // Only SUCCESS counts as saved; every other edit status shows the generic error.
        onSaved(status == ManualTripEditStatus.SUCCESS, R.string.manual_trip_saved, R.string.unknown_error);
    }

    /**
     * Leaves once saved; otherwise says why and lets the step be sent again.
     */
    private void onSaved(boolean success, int successMessage, int errorMessage) {
        hideProgressDialog();
        Toast.makeText(this, success ? successMessage : errorMessage, Toast.LENGTH_LONG).show();
        if (success) {
            // RESULT_OK tells the starting activity that the save succeeded before this one
            // closes.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the step's validate button becomes clickable again so the user can retry.
            // mCurrentFragment is set by then, because onCreate always shows a step.
            mCurrentFragment.handleButtonClickableState(mCurrentFragment.getValidateButton(), true);
        }
    }

    private InformationDataRequest informationRequest() {
        TripInformationData data = mTripInformationData;
        // The fields are copied in the order the request's constructor takes them: cities,
        // addresses, the four coordinates, then start date, duration and distance.
        return new InformationDataRequest(data.getDepartureCity(), data.getArrivalCity(), data.getDepartureAddress(),
                data.getArrivalAddress(), data.getDepartureLatitude(), data.getDepartureLongitude(), data.getArrivalLatitude(),
                data.getArrivalLongitude(), data.getStartDate(), data.getDuration(), data.getDistance());
    }

    private ManeuverDataRequest maneuverRequest() {
        TripManeuverData data = mTripManeuverData;
        // The nine maneuver counts are passed in the constructor's order, from reverse drivings
        // through the three kinds of parking.
        return new ManeuverDataRequest(data.getNbStraightReverseDrivings(), data.getNbCurveReverseDrivings(), data.getNbTurns(),
                data.getNbHillStarts(), data.getNbRoundAbouts(), data.getNbEmergencyStops(), data.getNbAngledParkings(),
                data.getNbParallelParkings(), data.getNbBayParkings());
    }

    private EvaluationDataRequest evaluationRequest() {
        return new EvaluationDataRequest(mTripEvaluationData.getEvaluation(), mTripEvaluationData.getComment());
    }
}
