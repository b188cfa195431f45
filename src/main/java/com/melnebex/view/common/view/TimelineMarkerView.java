/*
 * Chart marker that shows the highlighted entry's value in a text view and tints its background by
 * how good that value is. The tab integer passed to the constructor is turned into a TimelineTab
 * type once. refreshContent then sends score tabs to refreshScore, where a higher value is better,
 * and count tabs to refreshFrequency, where a lower value is better. Both pick a color resource
 * from a boundary array through the two getColorFromValue helpers and tint the same marker
 * drawable with it. getOffset places the finished marker above the touched point.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.utils.TimelineTab;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.Locale;

public class TimelineMarkerView extends MarkerView {

    /**
     * Set once in the constructor; every switch below branches on it.
     */
    private TimelineTab.TimelineTabType mTimelineTabType;
    private TextView tvContent;
    private Context context;
    public TimelineMarkerView(Context context, int layoutResource, int tab) {

        super(context, layoutResource);
        this.context = context;
        mTimelineTabType = TimelineTab.getEnumByValue(tab);
        // The inflated layout must contain a view with id score, because every refresh writes its
        // text and background.
        tvContent = findViewById(R.id.score);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A type outside the seven listed cases falls through both groups, so the text and
        // background stay as they were.
        switch (mTimelineTabType){
            case TAB_TIMELINE_SECURITY:
            case TAB_TIMELINE_EFFICIENCY:
            case TAB_TIMELINE_PHONE_DISTRACTION:
            case TAB_TIMELINE_SPEEDING:
                refreshScore(e, highlight);
                break;
            case TAB_TIMELINE_ACCELERATION:
            case TAB_TIMELINE_ADHERENCE:
            case TAB_TIMELINE_BRAKE:
                refreshFrequency(e, highlight);
                break;

        }

        // The base MarkerView re-measures and lays itself out here, so the text must already be
        // set for the marker to be sized to it.
        super.refreshContent(e, highlight);
    }

    private void refreshScore(Entry entry, Highlight highlight){

        float val = entry.getY();
        int color = 0;
        switch (mTimelineTabType) {
            case TAB_TIMELINE_SECURITY:
                tvContent.setText(String.format(Locale.getDefault(), "%.1f", entry.getY()));
                    // Boundaries act as rising upper limits for the bands; for example, 7.0 is
                    // above 0, 5.5 and 6.5 but at most 7.5, so it gets mean.
                    color = getColorFromValueAsc(val, new double[]{0, 5.5, 6.5, 7.5, 8.5, 9.5, 10});
                break;
            case TAB_TIMELINE_EFFICIENCY:
                tvContent.setText(String.format(Locale.getDefault(), "%.1f", entry.getY()));
                    // For example, 7.5 is above 7.419 and at most 7.630, so it gets mean.
                    color = getColorFromValueAsc(val, new double[]{5.942, 6.786, 7.419, 7.630, 7.841, 8.474, 9.318});
                break;
            case TAB_TIMELINE_PHONE_DISTRACTION:
                tvContent.setText(String.format(Locale.getDefault(), "%.1f", entry.getY()));
                    color = getColorFromValueAsc(val, new double[]{1, 7, 8, 8.5, 9, 9.5, 10});
                break;
            case TAB_TIMELINE_SPEEDING:
                tvContent.setText(String.format(Locale.getDefault(), "%.1f", entry.getY()));
                    color = getColorFromValueAsc(val, new double[]{3, 5, 7, 8, 9, 9.5, 10});
                break;
            default:
                color = R.color.good;
                break;
        }
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.marker_timeline);
        // MULTIPLY multiplies the drawable's pixels by the chosen color. If the drawable cannot be
        // loaded, the background below is set to null.
        if(drawable != null) drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,color), PorterDuff.Mode.MULTIPLY));
        tvContent.setBackground(drawable);

    }

    private void refreshFrequency(Entry entry, Highlight highlight){

        float val = entry.getY();
        int color = 0;


        switch (mTimelineTabType){
            case TAB_TIMELINE_ACCELERATION:
                // Boundaries act as falling lower limits, so larger counts score worse; for
                // example, 10 is below 42, 20 and 12 but at least 8, so it gets mean.
                color = getColorFromValueDesc(val, new double[]{42, 20, 12, 8, 4, 1, 0});
                break;
            case TAB_TIMELINE_ADHERENCE:
                color = getColorFromValueDesc(val, new double[]{55, 24, 15, 10, 5, 2, 0});
                break;
            case TAB_TIMELINE_BRAKE:
                color = getColorFromValueDesc(val, new double[]{70,35,23,15,9,3,0});
                break;
            default:
                color = R.color.good;
                break;
        }
        // Counts are shown as the nearest whole number; for example, 7.6 is shown as 8.
        tvContent.setText(String.format(Locale.getDefault(), "%d", Math.round(entry.getY())));
        Drawable drawable =   ContextCompat.getDrawable(context,R.drawable.marker_timeline);
        if(drawable != null) drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,color), PorterDuff.Mode.MULTIPLY));
        tvContent.setBackground(drawable);
    }

    private void refreshFinancialReport(Entry entry, int tabType){

        String value;

        switch (tabType){
            case 0:
                value = String.format(Locale.getDefault(), "%d", (int)entry.getY());
                break;
            case 1:
                value = String.format(Locale.getDefault(), "%d", (int)entry.getY());
                break;
            case 2:
                value ="";
                break;
            case 3:
                value = String.format(Locale.getDefault(), "%.2f", entry.getY());
                break;
            case 4:
                value = String.format(Locale.getDefault(), "%.2f", entry.getY());
                break;
            default:
                value = "";
                break;
        }

        tvContent.setText(value);
        tvContent.setTextColor(getResources().getColor(R.color.white));
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.marker_timeline);
        if(drawable != null) drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,R.color.neutral), PorterDuff.Mode.MULTIPLY));
        tvContent.setBackground(drawable);

    }

    /**
     * Checks the value against boundaries[0] to boundaries[5] in order and returns the first band
     * whose upper limit is not exceeded. A value equal to a limit falls into the worse band.
     * Anything above boundaries[5] is excellent. The array needs at least six entries, in rising
     * order.
     */
    private static int getColorFromValueAsc(float value, double[] boundaries) {

        int colorBg = R.color.very_bad;

        if(value <= boundaries[0]){
            colorBg = R.color.very_bad;
        }else if (value <= boundaries[1]) {
            colorBg = R.color.bad;
        } else if (value <= boundaries[2]) {
            colorBg = R.color.bad_mean;
        } else if (value <= boundaries[3]) {
            colorBg = R.color.mean;
        }else if (value <= boundaries[4]) {
            colorBg = R.color.good_mean;
        } else if (value <= boundaries[5]) {
            colorBg = R.color.good;
        } else {
            colorBg = R.color.excellent;
        }

        return colorBg;
    }

    /**
     * Mirror of the ascending helper. It returns the first band whose lower limit the value
     * reaches, so a value equal to a limit falls into the worse band, and anything below
     * boundaries[5] is excellent. The array needs at least six entries, in falling order.
     */
    private static int getColorFromValueDesc(float value, double[] boundaries) {

        int colorBg = R.color.very_bad;

        if(value >= boundaries[0]){
            colorBg = R.color.very_bad;
        }else if (value >= boundaries[1]) {
            colorBg = R.color.bad;
        } else if (value >= boundaries[2]) {
            colorBg = R.color.bad_mean;
        } else if (value >= boundaries[3]) {
            colorBg = R.color.mean;
        }else if (value >= boundaries[4]) {
            colorBg = R.color.good_mean;
        } else if (value >= boundaries[5]) {
            colorBg = R.color.good;
        } else {
            colorBg = R.color.excellent;
        }

        return colorBg;
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width (integer division) and up by its full height, so
        // it sits centered directly above the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
