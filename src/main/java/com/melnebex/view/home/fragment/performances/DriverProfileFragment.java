/*
 * Shows the driver profile as text. A DriverProfileController is built from the parent
 * MyPerformancesFragment's trips. Once its data observer reports data, a selector listener is
 * installed and the first choice is selected. Each selection rebuilds the summary line and one
 * score line per FitChartTheme.
 */
package com.melnebex.view.home.fragment.performances;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.utils.FitChartTheme;
import com.melnebex.view.common.controller.SelectorBarController;
import com.melnebex.view.home.controller.DriverProfileController;
import com.melnebex.view.home.fragment.MyPerformancesFragment;

import java.util.Locale;

/**
 * Performances tab: the driver's profile from the stored trips, as weekly averages or as totals
 * over all weeks, with the score of each theme.
 */
public class DriverProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent must be a MyPerformancesFragment, or this cast throws.
        DriverProfileController controller = new DriverProfileController(((MyPerformancesFragment) getParentFragment()).getTrips());
        TextView textViewProfile = view.findViewById(R.id.text_view_profile);
        SelectorBarController selectorBar = new SelectorBarController(view.findViewById(R.id.selector_bar));
        // The listener is installed only after data exists, so a selection never formats an empty
        // controller.
        controller.dataObserver.observe(getViewLifecycleOwner(), hasData -> {
            if (hasData) {
                // The first choice shows the weekly averages (index 0), the second the totals (index 1).
                selectorBar.setOnSelectionListener((selectedView, id) -> {
                    // The selected child's position decides the mode: 0 means averages and 1 means
                    // totals.
                    boolean isTotal = ((ViewGroup) selectedView.getParent()).indexOfChild(selectedView) == 1;
                    // Durations are divided by 3600 before formatting. For example, 7200 is shown
                    // as 2.
                    StringBuilder profile = new StringBuilder(getString(R.string.driver_profile_summary, controller.getNbTrips(isTotal),
                            controller.getDistances(isTotal), controller.getDurations(isTotal) / 3600, controller.getMeanSpeeds(isTotal)));
                    for (FitChartTheme theme : FitChartTheme.values()) {
                        // Each theme adds a line with one decimal in the device locale. For
                        // example, 7.46 is shown as 7.5, or as 7,5 where a comma is the decimal
                        // mark.
                        profile.append('\n').append(getString(theme.getDescription())).append(String.format(Locale.getDefault(), " : %.1f", theme.getDriverProfileData(controller, isTotal)));
                    }
                    textViewProfile.setText(profile.toString());
                });
                // Selecting the first choice shows the weekly averages by default.
                selectorBar.selectAtIndex(0);
            }
        });
    }
}
