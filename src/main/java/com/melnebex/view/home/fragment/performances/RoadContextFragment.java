/*
 * Shows the share of trips by road context as a four-slice pie chart for the period chosen in the
 * selector. Tapping a slice shows the context's title, share and mean safety score. Data comes
 * from the DriverContextController shared by the parent MyPerformancesFragment, and nothing is
 * drawn until it reports data.
 */
package com.melnebex.view.home.fragment.performances;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.utils.FitChartTheme;
import com.melnebex.view.common.controller.PieChartDetailsController;
import com.melnebex.view.common.controller.SelectorBarController;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.fragment.MyPerformancesFragment;

/**
 * Performances tab: the share of trips by road context (heavy urban, urban, extra-urban,
 * expressway) for all trips, the last 30 days or the last 7 days, with the mean safety score of
 * the selected context.
 */
public class RoadContextFragment extends Fragment {

    /**
     * The titles are indexed by slice index, so their order must match the four values passed to
     * setPieChartData.
     */
    private static final int[] CONTEXT_TITLES = {R.string.road_context_heavy_urban, R.string.road_context_urban,
            R.string.road_context_extra_urban, R.string.road_context_expressway};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_road_context, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DriverContextController controller = ((MyPerformancesFragment) getParentFragment()).getDriverContextController();
        PieChartDetailsController pieChartDetails = new PieChartDetailsController(view.findViewById(R.id.layout_pie_chart_details));
        pieChartDetails.setIcon(FitChartTheme.SAFETY_THEME.getIcon());
        SelectorBarController selectorBar = new SelectorBarController(view.findViewById(R.id.selector_bar));
        controller.getDataObserver().observe(getViewLifecycleOwner(), hasData -> {
            if (hasData) {
                selectorBar.setOnSelectionListener((selectedView, id) -> {
                    // The selector's child position is used directly as the period index, so the
                    // selector order must match the controller's period constants.
                    int period = ((ViewGroup) selectedView.getParent()).indexOfChild(selectedView);
                    // For the tapped slice, the share is read again through getContextPercent
                    // rather than from the percents array below.
                    pieChartDetails.setPieChartOnSelectionListener((entry, index) -> pieChartDetails.setText(getString(R.string.performances_share_and_score,
                            getString(CONTEXT_TITLES[index]), controller.getContextPercent(period, index),
                            FitChartTheme.SAFETY_THEME.getContextData(controller, period, index))));
                    // Exactly the first four values are drawn, one per context, in the same order
                    // as CONTEXT_TITLES.
                    double[] percents = controller.getContextPercents(period);
                    pieChartDetails.setPieChartData((float) percents[0], (float) percents[1], (float) percents[2], (float) percents[3]);
                });
                // All trips are selected first.
                selectorBar.selectAtIndex(DriverContextController.CONTEXT_ALL);
            }
        });
    }
}
