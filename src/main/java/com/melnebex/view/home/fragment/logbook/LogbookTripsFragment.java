/*
 * Hosts one logbook tab. The logbook type is stored in the arguments as an int. onCreateView
 * decodes it, maps it to a trip list show mode, and places a MyTripsListFragment in the container.
 * The parent can then ask this tab to refresh that child list.
 */
package com.melnebex.view.home.fragment.logbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.view.home.fragment.MyTripsListFragment;

/**
 * One logbook tab: the trip list of its logbook type (professional, personal or synthesis).
 */
public class LogbookTripsFragment extends Fragment {

    /**
     * This argument key holds the int value of the LogbookViewType.
     */
    private static final String ARG_PARAM_LOGBOOK_VIEW_TYPE = "logbookViewType";

    private MyTripsListFragment tripsListFragment;

    public static LogbookTripsFragment newInstance(LogbookViewType logbookViewType) {
        LogbookTripsFragment fragment = new LogbookTripsFragment();
        Bundle args = new Bundle();
        // The enum travels as its int value, and onCreateView decodes it with getEnum.
        args.putInt(ARG_PARAM_LOGBOOK_VIEW_TYPE, logbookViewType.value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logbook_trips, container, false);
        LogbookViewType logbookViewType = LogbookViewType.getEnum(getArguments().getInt(ARG_PARAM_LOGBOOK_VIEW_TYPE));
        // The list is rebuilt with each new view, so the field always points at the child
        // currently committed.
        tripsListFragment = MyTripsListFragment.newInstance(MyTripsListFragment.getShowModeByLogbookViewType(logbookViewType));
        // Using replace rather than add means a recreated view does not stack a second list in the
        // container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.logbook_trips_container, tripsListFragment)
                .commit();
        return view;
    }

    /**
     * Reloads the list from the stored trips, once it is shown.
     */
    public void refreshTripList() {
        // Calls made before the child list has a view are skipped rather than deferred.
        if (tripsListFragment != null && tripsListFragment.getView() != null) {
            tripsListFragment.refreshTripList();
        }
    }
}
