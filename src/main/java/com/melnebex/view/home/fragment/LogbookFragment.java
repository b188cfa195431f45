/*
 * Shows logbook trips as pager tabs, each a LogbookTripsFragment. The synthesis view type gets a
 * single trips tab; any other type gets a professional tab and a personal tab. The view type comes
 * from the arguments in onCreate, which also records a screen view when attached to an activity.
 * The tab list is kept in a field, so refreshList can ask every current tab to reload its trips.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;

import com.melnebex.R;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.adapter.FragmentWithTitle;
import com.melnebex.view.common.fragment.SimplePagerFragment;
import com.melnebex.view.home.fragment.logbook.LogbookTripsFragment;

import java.util.ArrayList;
import java.util.List;

public class LogbookFragment extends SimplePagerFragment {

    private static final String ARG_PARAM_LOGBOOK_VIEW_TYPE = "logbookViewType";

    private LogbookViewType mLogbookViewType;

    /**
     * Holds the most recently built tabs; refreshList walks this list, so it only reaches pages
     * created by the last getListFragmentWithDescription call.
     */
    private final List<FragmentWithDescription> fragments = new ArrayList<>();

    public static LogbookFragment newInstance(LogbookViewType logbookViewType) {
        Bundle args = new Bundle();
        LogbookFragment fragment = new LogbookFragment();
        args.putInt(ARG_PARAM_LOGBOOK_VIEW_TYPE, logbookViewType.value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // A missing argument leaves the type null, which takes the two-tab branch below.
            mLogbookViewType = LogbookViewType.getEnum(args.getInt(ARG_PARAM_LOGBOOK_VIEW_TYPE));
        }

        if(getActivity() != null){
            ((BaseActivity) getActivity()).trackScreenView("logbook-trip-list-pro", LogbookFragment.this.getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        // Cleared before rebuilding, so repeated calls replace the tabs instead of appending
        // duplicates.
        fragments.clear();

        if (mLogbookViewType == LogbookViewType.LOGBOOK_SYNTHESIS_TYPE) {
            fragments.add(new FragmentWithTitle(LogbookTripsFragment
                    .newInstance(LogbookViewType.LOGBOOK_SYNTHESIS_TYPE),
                    R.string.trips));
        } else {
            fragments.add(new FragmentWithTitle(LogbookTripsFragment
                    .newInstance(LogbookViewType.LOGBOOK_PRO_TYPE),
                    R.string.profesional_trips));
            fragments.add(new FragmentWithTitle(LogbookTripsFragment
                    .newInstance(LogbookViewType.LOGBOOK_PERSO_TYPE),
                    R.string.personal_trips));
        }
        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshList() {
        for (FragmentWithDescription fragmentWithDescription : fragments) {
            // Every entry added above wraps a LogbookTripsFragment, which makes this cast hold for
            // each element.
            LogbookTripsFragment fragment = (LogbookTripsFragment) (fragmentWithDescription).fragment;
            fragment.refreshTripList();
        }
    }
}
