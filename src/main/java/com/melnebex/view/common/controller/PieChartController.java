/*
 * Sets up an MPAndroidChart PieChart as a selector. Each value becomes a gray slice, the selected
 * slice is recolored, and a listener receives the selected entry and its index. setDataFloat wraps
 * floats in PieEntry objects, and setData installs them, registers the selection callback and
 * highlights the largest value. Tapping a slice rebuilds the data set with the selected color, and
 * clearing the selection falls back to the largest slice. selectedIndex is the shared state that
 * getHighlightedValue reports.
 */
package com.melnebex.view.common.controller;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PieChartController {

    private Context context;
    private PieChart chart;
    private List<PieEntry> entries;
    /**
     * Written both by the selection callback and by highlightBiggestValue.
     */
    private PieEntry selectedEntry;
    private int selectedIndex;

    public interface OnSelectionListener {
        void onEntrySelected(PieEntry entry, int index);
    }

    private OnSelectionListener onSelectionListener;

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    public void setDataFloat(Float... datas) {
        setDataFloat(Arrays.asList(datas));
    }

    public void setDataFloat(List<Float> datas) {
        List<PieEntry> pieEntries = new ArrayList<>();

        for (Float f : datas){
            pieEntries.add(new PieEntry(f));
        }

        setData(pieEntries);
    }

    public PieChartController(PieChart chart) {
        this.chart = chart;
        this.context = chart.getContext();
        init();
    }

    private void init() {
        chart.setRotationEnabled(false);
        chart.setDescription(null);
        // Percent values size slices by their share of the total. The numbers themselves are never
        // drawn because setDrawValues is false.
        chart.setUsePercentValues(true);
        chart.getLegend().setEnabled(false);
        chart.setEntryLabelColor(ContextCompat.getColor(context, R.color.gray700));
        chart.setTransparentCircleRadius(0f);

        chart.setHoleRadius(50f);
    }

    private void setData(final List<PieEntry> pieEntries) {

        this.entries = pieEntries;
        PieDataSet pDataSet = new PieDataSet(pieEntries, null);
        // Color resource ids are resolved through the context. MPAndroidChart repeats the colors
        // by index, so any number of slices gets gray.
        pDataSet.setColors(new int[] {R.color.gray300,R.color.gray300,R.color.gray300,R.color.gray300}, context);
        pDataSet.setSliceSpace(2f);
        pDataSet.setSelectionShift(25f);

        PieData pData = new PieData(pDataSet);
        pData.setDrawValues(false);

        chart.setData(pData);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                selectedEntry = (PieEntry) e;
                // For a pie chart, the highlight's x is the slice index.
                selectedIndex = (int)h.getX();

                List<Integer> colors = new ArrayList<>();
                for (int j = 0; j < entries.size(); j++) {
                    colors.add(ContextCompat.getColor(context, ((j == selectedIndex) ? R.color.colorPieChartSelected : R.color.gray300)));
                }

                // A fresh data set over the same entries is built on each selection, with exactly
                // one slice in the selected color.
                PieDataSet pDataSet = new PieDataSet(entries, null);
                pDataSet.setColors(colors);
                pDataSet.setSliceSpace(2f);
                pDataSet.setSelectionShift(25f);

                PieData pData = new PieData(pDataSet);
                pData.setDrawValues(false);

                chart.setData(pData);

                chart.notifyDataSetChanged();
                onEntrySelected();

            }
            @Override
            public void onNothingSelected() {
                // Clearing the selection re-highlights the largest slice.
                highlightBiggestValue();
            }
        });

        chart.invalidate();

        // The initial highlight needs at least one entry, because highlightBiggestValue reads
        // selectedEntry's value.
        highlightBiggestValue();

    }

    private void onEntrySelected() {
        if (onSelectionListener != null) {
            onSelectionListener.onEntrySelected(selectedEntry, selectedIndex);
        }
    }

    /**
     * The strict less-than keeps the earliest index on ties. For example, values 3, 7, 7 select
     * index 1.
     */
    private void highlightBiggestValue() {

        selectedEntry = null;

        for (int i = 0; i < entries.size(); i++) {

            PieEntry pieEntry = entries.get(i);

            if ((selectedEntry == null) || (selectedEntry.getValue() < pieEntry.getValue())) {
                selectedEntry = pieEntry;
                selectedIndex = i;
            }
        }

        // Highlights by slice index as x and value as y, in data set 0, the only data set.
        chart.highlightValue(selectedIndex * 1.0f, selectedEntry.getValue(), 0);
    }

    /**
     * Returns the selected slice's index, not its value.
     */
    public int getHighlightedValue() {
        return selectedIndex;
    }

}
