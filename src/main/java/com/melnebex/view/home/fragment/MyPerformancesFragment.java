/*
 * Presents driving performance as a three-tab pager (profile, road context, driving conditions),
 * with an icon shown on each tab. When the view exists, a DriverContextController is built from
 * the trip list and its data observer is watched; a false value shows the no-trip message. Trips
 * set through setTrips take precedence; otherwise they are loaded from TripManager. onResume
 * updates the HomeActivity toolbar title and the selected navigation item.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.fragment.SimplePagerFragment;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.fragment.performances.DriverProfileFragment;
import com.melnebex.view.home.fragment.performances.DrivingConditionFragment;
import com.melnebex.view.home.fragment.performances.RoadContextFragment;

import java.util.Arrays;
import java.util.List;

public class MyPerformancesFragment extends SimplePagerFragment {

    private DriverContextController driverContextController;
    /**
     * Optional injected trips; setTrips must run before onViewCreated for the controller to use
     * them.
     */
    private List<DKTrip> trips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity() != null){
            ((BaseActivity) getActivity()).trackScreenView("mydriving-profile", MyPerformancesFragment.this.getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        // The tab order here (profile, context, conditions) sets the tab order in the pager.
        return Arrays.asList(
                new FragmentWithDescription(new DriverProfileFragment(), R.string.title_profile, R.drawable.ic_user),
                new FragmentWithDescription(new RoadContextFragment(), R.string.title_context, R.drawable.ic_road),
                new FragmentWithDescription(new DrivingConditionFragment(), R.string.title_conditions, R.drawable.ic_clouds));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        driverContextController = new DriverContextController(getTrips());
        // The observer is bound to this fragment's lifecycle, so updates stop after it is
        // destroyed.
        driverContextController.getDataObserver().observe(this, aBoolean -> {
            if (!aBoolean) {
                displayNoTripMessage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).updateToolbar(R.string.my_performances,
                R.id.nav_performances);
    }

    @Override
    public boolean isShowTabDrawable() {
        return true;
    }

    public DriverContextController getDriverContextController() {
        return driverContextController;
    }

    /**
     * Without injected trips, each call loads a new list from TripManager, and the result is not
     * kept in the field.
     */
    public List<DKTrip> getTrips() {
        if (trips != null) {
            return trips;
        } else {
            return new TripManager().getDKTrips();
        }
    }

    public void setTrips(List<DKTrip> trips) {
        this.trips = trips;
    }
}
