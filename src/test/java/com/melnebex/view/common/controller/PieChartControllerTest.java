/*
 * Checks how PieChartController chooses the highlighted slice of a PieChart. After data is set,
 * the first of the largest values is chosen; a highlight made on the chart moves the choice and
 * calls the listener; a highlight with no slice brings the default back.
 */
package com.melnebex.view.common.controller;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PieChartControllerTest {

    @Test
    public void theFirstBiggestSliceIsSelectedAndSelectedAgainWhenNothingIs() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        PieChartController controller = new PieChartController(chart);
        List<Integer> selected = new ArrayList<>();
        controller.setOnSelectionListener((entry, index) -> selected.add(index));

        // With 30, 50, 50 the largest value sits at indexes 1 and 2, and the first of them, 1, is
        // chosen.
        controller.setDataFloat(30f, 50f, 50f);
        assertEquals(1, controller.getHighlightedValue());

        chart.highlightValue(2, 50f, 0);
        assertEquals(2, controller.getHighlightedValue());
        assertEquals(2, (int) selected.get(selected.size() - 1));
        // The chart is given an x with no slice; the controller is expected to fall back to index
        // 1 and report it to the listener again.
        chart.highlightValue(-1, 0, 0);
        assertEquals(1, controller.getHighlightedValue());
        assertEquals(1, (int) selected.get(selected.size() - 1));
    }
}
