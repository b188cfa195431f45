package com.melnebex.view.trip.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment.ManualTripStateType;

/**
 * A trip's driver book, its four steps one under the other, read only; each step's edit button opens it in
 * ManualTripActivity.
 */
public class DriverBookTripDetailActivity extends BaseActivity {

    public static final String ITIN_ID_EXTRA = "itinIdExtra";
    public static final String MANUAL_TRIP_EXTRA = "manualTripExtra";

    private static final int[] STEP_CONTAINERS = {R.id.driver_book_step_01, R.id.driver_book_step_02,
            R.id.driver_book_step_03, R.id.driver_book_step_04};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_book_trip_detail);
        setTitle(R.string.manual_trip_title);
        setToolbarBackButtonVisible(true);
    }

    /**
     * The steps are built again each time the screen shows, so that they read the trip as last saved.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String itinId = getIntent().getStringExtra(ITIN_ID_EXTRA);
        boolean isTripAuto = !getIntent().getBooleanExtra(MANUAL_TRIP_EXTRA, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < STEP_CONTAINERS.length; i++) {
            transaction.replace(STEP_CONTAINERS[i], ManualTripActivity.buildStep(i, isTripAuto, itinId, ManualTripStateType.READ));
        }
        transaction.commitNow();
    }
}
