/*
 * Collects the trip evaluation on the fourth driver book step: a star rating and a free-text
 * comment. User edits to either widget mark the host's data as changed and copy both values into
 * mTripEvaluationData. The validate button hands that object to ManualTripActivity. In ADD mode
 * the activity then sends the request; in any other mode it updates the evaluation of the existing
 * trip. In EDIT and READ modes the widgets are first filled from the loaded trip's evaluation
 * data.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.view.trip.activity.ManualTripActivity;

public class DriverBookStep04Fragment extends DriverBookStepBaseFragment {

    private RatingBar mRatingBar;
    private EditText mEditTextComment;
    private Button mValidationButton;
    private ImageView mEditButton;

    /**
     * Built empty in onCreateView and overwritten from both widgets by each saveValues call, so it
     * always mirrors what the screen shows.
     */
    private TripEvaluationData mTripEvaluationData;

    public DriverBookStep04Fragment newInstance(int tripType, ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    public DriverBookStep04Fragment newInstance(int tripType, String itinId,
                                                ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        // Index 3 makes the base class track this page as the step-04 screen and passes 3 to the
        // edit screen as the fragment index.
        args.putInt(TRIP_INDEX_EXTRA, 3);
        args.putInt(TRIP_STATE_TYPE_EXTRA, manualTripStateType.value);
        args.putInt(TRIP_TYPE_EXTRA, tripType);
        args.putString(TRIP_ITIN_ID_EXTRA, itinId);

        DriverBookStep04Fragment fragment = new DriverBookStep04Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_trip_step_04, container, false);
        mRatingBar = view.findViewById(R.id.rating_bar);
        // In READ and SYNTHESIS modes the bar becomes an indicator and ignores touches.
        mRatingBar.setIsIndicator(!canEditFields());
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Programmatic setRating calls, such as the one in initDefaultValues, report
                // fromUser false. Loading values therefore does not mark the data changed, but
                // saveValues still runs and syncs mTripEvaluationData with the loaded rating.
                if (fromUser) {
                    handleClick(null);
                }
                saveValues();
            }
        });
        mEditTextComment = view.findViewById(R.id.edit_text_comment);
        mEditTextComment.setFocusable(canEditFields());

        mValidationButton = view.findViewById(R.id.button_validate);
        mEditButton = view.findViewById(R.id.image_view_edit);

        // Must exist before initDefaultValues runs, because setRating fires the listener above,
        // which writes into this object.
        mTripEvaluationData = new TripEvaluationData();

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);
        initDefaultValues();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditTextComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing one character gives before 0 and count 1, so it counts as a change.
                // Replacing one character with one other character gives before 1 and count 1, so
                // that edit is not counted.
                if (before != count) {
                    handleClick(null);
                    saveValues();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initDefaultValues() {
        if (shouldInitDefaultValues()) {
            TripEvaluationData data = mBaseTrip.getEvaluationData();
            // A trip without evaluation data falls back to a fresh TripEvaluationData, so the
            // widgets get its default rating and comment.
            if (data == null) {
                data = new TripEvaluationData();
            }
            mRatingBar.setRating(data.getEvaluation());
            mEditTextComment.setText(data.getComment());
        }
    }

    private void saveValues() {
        // The float rating is truncated, so a half-star value such as 3.5 is stored as 3.
        mTripEvaluationData.setEvaluation((int) mRatingBar.getRating());
        mTripEvaluationData.setComment(mEditTextComment.getText().toString());
    }

    @Override
    public void handleNextButton() {
        // Clickability works as a one-shot guard. The button is made unclickable before the data
        // is sent, so a second tap does nothing until initValidateButton makes it clickable again.
        if (mValidationButton.isClickable()) {
            handleButtonClickableState(mValidationButton, false);
            // Syncs both values once more before handing the object to the activity, so the latest
            // comment text is included.
            saveValues();

            ((ManualTripActivity) getActivity()).updateEvaluationData(mTripEvaluationData);
            if (mManualTripStateType == ManualTripStateType.ADD) {
                ((ManualTripActivity) getActivity()).sendRequest();
            } else {
                ((ManualTripActivity) getActivity()).updateEvaluationTrip();
            }
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }
}
