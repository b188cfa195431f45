/*
 * Shows the share of trips under each driving condition as a pie chart. The selector picks the
 * condition family and the pie shows its buckets. Tapping a slice shows the bucket's title, share
 * and mean safety score. Data comes from the DriverContextController shared by the parent
 * MyPerformancesFragment, and nothing is drawn until its observer reports data.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Performances tab: the share of trips by driving condition (day or night, weekday or weekend,
 * weather), with the mean safety score of the selected condition.
 */
public class DrivingConditionFragment extends Fragment {

    /**
     * Indexed by DriverContextController.DAY, WEEK and WEATHER, then by bucket (weather codes 1 to 6).
     */
    private static final int[][] CONDITION_TITLES = {
            {R.string.condition_day, R.string.condition_night},
            {R.string.condition_weekday, R.string.condition_weekend},
            {R.string.condition_weather_sun, R.string.condition_weather_cloud, R.string.condition_weather_rain,
                    R.string.condition_weather_fog, R.string.condition_weather_snow, R.string.condition_weather_hail}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driving_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller comes from the parent, so this tab and the road context tab read the same
        // computed data.
        DriverContextController controller = ((MyPerformancesFragment) getParentFragment()).getDriverContextController();
        PieChartDetailsController pieChartDetails = new PieChartDetailsController(view.findViewById(R.id.layout_pie_chart_details));
        pieChartDetails.setIcon(FitChartTheme.SAFETY_THEME.getIcon());
        SelectorBarController selectorBar = new SelectorBarController(view.findViewById(R.id.selector_bar));
        controller.getDataObserver().observe(getViewLifecycleOwner(), hasData -> {
            if (hasData) {
                selectorBar.setOnSelectionListener((selectedView, id) -> {
                    // The selector's child position is used directly as the condition index. Its
                    // order must therefore match DAY, WEEK and WEATHER and the rows of
                    // CONDITION_TITLES.
                    int condition = ((ViewGroup) selectedView.getParent()).indexOfChild(selectedView);
                    // The array has one share per bucket. Its length must not exceed the matching
                    // title row, which has 2, 2 or 6 entries, or the title lookup goes out of
                    // bounds.
                    double[] percents = controller.getConditionsPercents(condition);
                    // The slice listener captures this condition's percents, so it is replaced
                    // before the new data is set.
                    pieChartDetails.setPieChartOnSelectionListener((entry, index) -> pieChartDetails.setText(getString(R.string.performances_share_and_score,
                            getString(CONDITION_TITLES[condition][index]), percents[index],
                            FitChartTheme.SAFETY_THEME.getConditionData(controller, condition, index))));
                    // The pie chart takes floats, so each double share is narrowed to a float.
                    List<Float> data = new ArrayList<>();
                    for (double percent : percents) {
                        data.add((float) percent);
                    }
                    pieChartDetails.setPieChartData(data);
                });
                // The day or night split is selected first.
                selectorBar.selectAtIndex(DriverContextController.DAY);
            }
        });
    }
}
