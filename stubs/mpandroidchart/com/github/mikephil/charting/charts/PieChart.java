/*
 * Draws only the slices, the hole and the centre text, with no entry labels, values, legend or
 * description, and extends View, whereas the library's chart is a ViewGroup that draws all of
 * these.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library: draws its data set as plain pie slices (the highlighted
 * one pushed out), with a hole in the middle; a tap on a slice selects it, a tap elsewhere clears
 * the selection. Only the members the app calls.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean touchEnabled = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignored here, so a drag never turns the pie; the library lets the user rotate it when this
     * is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDescription(Description description) {
    }

    public void setUsePercentValues(boolean usePercentValues) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setEntryLabelColor(int color) {
    }

    /**
     * The transparent-circle setters do nothing here; the library uses them to draw a translucent
     * ring around the hole.
     */
    public void setTransparentCircleRadius(float radius) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /**
     * Highlights the first given value without telling the listener.
     */
    public void highlightValues(Highlight[] highlights) {
        // Keeps only the first highlight, whereas the library highlights every one given.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Highlights the slice at index x of the given data set and tells the listener.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        if (entries == null || x < 0 || x >= entries.size()) {
            highlight = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(x, y, dataSetIndex);
            if (listener != null) {
                listener.onValueSelected(entries.get((int) x), highlight);
            }
        }
        invalidate();
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            total += entry.getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || total() <= 0) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float radius = Math.min(getWidth(), getHeight()) / 2f - dataSet.getSelectionShift();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float angle = 270f;
        List<PieEntry> entries = dataSet.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total() * 360f;
            float shift = (highlight != null && (int) highlight.getX() == i) ? dataSet.getSelectionShift() : 0;
            double middle = Math.toRadians(angle + sweep / 2);
            float dx = (float) Math.cos(middle) * shift;
            float dy = (float) Math.sin(middle) * shift;
            paint.setColor(dataSet.getColor(i));
            // Slice space is taken off the sweep as degrees and the selection shift is used as raw
            // pixels, whereas the library treats both as dp.
            canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy),
                    angle, Math.max(0, sweep - dataSet.getSliceSpace()), true, paint);
            angle += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        if (centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || total() <= 0) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || distance < radius * holeRadius / 100f) {
            highlightValue(-1, 0, 0);
            return true;
        }
        float touchAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360 + 90) % 360);
        float angle = 0;
        List<PieEntry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            angle += entries.get(i).getValue() / total() * 360f;
            if (touchAngle <= angle) {
                highlightValue(i, entries.get(i).getValue(), 0);
                break;
            }
        }
        return true;
    }
}
