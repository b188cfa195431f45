/*
 * Binds a layout holding an icon, a main text and a pie chart, and forwards data, listener and
 * highlighted-index calls to a PieChartController built on that chart. The layout must contain all
 * three ids, and pie_chart must be a PieChart.
 */
package com.melnebex.view.common.controller;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnebex.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.List;

public class PieChartDetailsController {

    private ImageView imageViewIcon;
    private TextView textViewMain;
    private PieChartController pieChartController;

    public PieChartDetailsController(ViewGroup view) {
        textViewMain = view.findViewById(R.id.textview_main);
        imageViewIcon = view.findViewById(R.id.image_view_icon);
        // The cast fails unless the pie_chart view is a PieChart.
        pieChartController = new PieChartController((PieChart) view.findViewById(R.id.pie_chart));
    }

    public void setPieChartOnSelectionListener(PieChartController.OnSelectionListener onSelectionListener){
        pieChartController.setOnSelectionListener(onSelectionListener);
    }

    public void setPieChartData(Float ... datas) {
        pieChartController.setDataFloat(datas);
    }

    public void setPieChartData(List<Float> datas) {
        pieChartController.setDataFloat(datas);
    }

    public void setIcon(int drawableId) {
        imageViewIcon.setImageResource(drawableId);
    }

    public void setText(String text) {
        textViewMain.setText(text);
    }

    public void setTextFromHtml(String textHtml) {
        // The text is parsed as HTML, so tags such as <b> show as styling rather than as
        // characters.
        textViewMain.setText(Html.fromHtml(textHtml));
    }

    /**
     * Index of the highlighted slice, as tracked by the chart controller.
     */
    public int getHighlightedValue() {
        return pieChartController.getHighlightedValue();
    }
}
