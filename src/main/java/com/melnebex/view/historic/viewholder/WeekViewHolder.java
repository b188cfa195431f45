/*
 * Fills one weekly card: the date range, the distance and the trip count, plus either a gauge or a
 * per-100-km frequency, and a seven-bar chart for Monday to Sunday. Score metrics (efficiency,
 * phone distraction, speeding, safety) show the gauge and hide the frequency, then color and size
 * each bar from a daily score, where 10 fills the bar. Event metrics (acceleration, adherence,
 * brake) hide the gauge, show a frequency and size each bar by the daily event count against a cap
 * of 30. Each daily array needs at least seven entries, Monday first.
 */
package com.melnebex.view.historic.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.GaugeIndicator;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.FitChartTheme;

import java.util.Locale;

public class WeekViewHolder extends RecyclerView.ViewHolder {

    private final static int ACCEL = 0;
    private final static int BRAKE = 1;
    private final static int ADH = 2;
    private final static int SAFETY = 3;
    private final static int EFFICIENCY = 4;
    private final static int TRIP = 5;
    private final static int DISTANCE = 6;

    public final TextView textViewDate;
    public final TextView textViewDistance;
    public final TextView textViewNumberTrip;
    public final TextView textViewFrequency;

    public final View monday;
    public final View tuesday;
    public final View wednesday;
    public final View thursday;
    public final View friday;
    public final View saturday;
    public final View sunday;

    public final GaugeIndicator gaugeIndicator;
    /**
     * Supplies strings and plurals; the bar sizing reads its dimensions from itemView's resources.
     */
    private Context context;

    public WeekViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        this.textViewDate = view.findViewById(R.id.text_view_date);
        this.textViewDistance = view.findViewById(R.id.text_view_distance);
        this.textViewNumberTrip = view.findViewById(R.id.text_view_number_trip);
        this.textViewFrequency = view.findViewById(R.id.text_view_frequency);
        this.monday = view.findViewById(R.id.monday);
        this.tuesday = view.findViewById(R.id.tuesday);
        this.wednesday = view.findViewById(R.id.wednesday);
        this.thursday = view.findViewById(R.id.thursday);
        this.friday = view.findViewById(R.id.friday);
        this.saturday = view.findViewById(R.id.saturday);
        this.sunday = view.findViewById(R.id.sunday);
        this.gaugeIndicator = view.findViewById(R.id.gauge_indicator_1);
    }

    /**
     * Each score bind follows the same order: common fields, gauge shown and configured, bars
     * drawn, and frequency set INVISIBLE, so it keeps its layout space while hidden. Visibility is
     * set on every bind because a recycled holder keeps what the last bind left.
     */
    public void bindEfficiency(WeekData weekData) {
        this.bind(weekData);
        this.gaugeIndicator.setVisibility(View.VISIBLE);
        configureGaugeIndicator(FitChartTheme.EFFICIENCY_THEME, (float) weekData.getEfficiency());
        loadBarGraphEfficiency(weekData.getEfficiencies());
        this.textViewFrequency.setVisibility(View.INVISIBLE);
    }

    public void bindPhoneDistraction(WeekData weekData) {
        this.bind(weekData);
        this.gaugeIndicator.setVisibility(View.VISIBLE);
        configureGaugeIndicator(FitChartTheme.PHONE_DISTRACTION_THEME, (float) weekData.getPhoneDistraction());
        loadBarGraphPhoneDistraction(weekData.getPhoneDistractions());
        this.textViewFrequency.setVisibility(View.INVISIBLE);
    }

    public void bindSpeeding(WeekData weekData) {
        this.bind(weekData);
        this.gaugeIndicator.setVisibility(View.VISIBLE);
        configureGaugeIndicator(FitChartTheme.SPEEDING_THEME, (float) weekData.getSpeeding());
        loadBarGraphSpeeding(weekData.getSpeedings());
        this.textViewFrequency.setVisibility(View.INVISIBLE);
    }


    public void bindSafety(WeekData weekData) {
        this.bind(weekData);
        this.gaugeIndicator.setVisibility(View.VISIBLE);
        configureGaugeIndicator(FitChartTheme.SAFETY_THEME, (float) weekData.getSafety());
        loadBarGraphSafety(weekData.getSafeties());
        this.textViewFrequency.setVisibility(View.INVISIBLE);
    }

    public void bindAcceleration(WeekData weekData) {
        this.bind(weekData);
        // Descending cutoffs for the daily color. With 10 events, 10 >= 8 is the first match,
        // giving mean; 0 events fails every check and gets excellent.
        double[] thresholds = {42, 20, 12, 8, 4, 1, 0};
        bindOtherValues(weekData.getAcceleration(), weekData.getAccelerations(), thresholds, ACCEL);
    }

    public void bindAdherence(WeekData weekData) {
        this.bind(weekData);
        double[] thresholds = {55, 24, 15, 10, 5, 2, 0};
        bindOtherValues(weekData.getAdherence(), weekData.getAdherences(), thresholds, ADH);
    }

    public void bindBrake(WeekData weekData) {
        this.bind(weekData);
        // Same scheme with wider bands: 16 events first matches 15 and gets mean.
        double[] thresholds = {70, 35, 23, 15, 9, 3, 0};
        bindOtherValues(weekData.getBrake(), weekData.getBrakes(), thresholds, BRAKE);
    }

    /**
     * When the theme gives no configuration, the gauge is left as it was. A score of exactly 11 is
     * drawn with a "-" label instead of the number, and the same value gets gray300 as a bar
     * color.
     */
    private void configureGaugeIndicator(FitChartTheme fitChartTheme, float score) {
        GaugeConfiguration configuration =
                FitChartTheme.getGaugeConfiguration(fitChartTheme, score);
        if (configuration != null) {
            this.gaugeIndicator.invalidate();
            if (score == 11) {
                this.gaugeIndicator.configure(score, configuration, 1, new SpannableString("-"));
            } else {
                this.gaugeIndicator.configure(score, configuration, 1);
            }
        }
    }

    /**
     * Shared by every bind method; it sets only the text fields and never changes visibility.
     */
    private void bind(WeekData weekData) {
        double weekDataDistance = weekData.getDistance();
        this.textViewDate.setText(weekData.getDates());
        // Below 1 km one decimal is kept, so 0.42 gives "0.4 km"; from 1 km up the value is
        // rounded to a whole number, so 12.6 gives "13 km". The default locale decides the decimal
        // separator.
        this.textViewDistance.setText(
                String.format(
                        Locale.getDefault(), weekDataDistance < 1 ? "%.1f km" : "%.0f km", weekDataDistance));
        // The count is printed by %d and also selects the plural form, so the trip wording matches
        // the number.
        this.textViewNumberTrip.setText(
                String.format(
                        Locale.getDefault(),
                        "%d %s",
                        weekData.getNbTrip(),
                        context.getResources().getQuantityString(R.plurals.trip_plural, weekData.getNbTrip())));
    }

    /**
     * The accel parameter carries the week's value for whichever event metric is bound and fills
     * the per_100km string. The gauge is set GONE so it frees its space for the frequency text.
     */
    private void bindOtherValues(int accel, int[] accels, double[] thresholds, int type) {
        this.gaugeIndicator.setVisibility(View.GONE);
        this.textViewFrequency.setVisibility(View.VISIBLE);
        this.textViewFrequency.setText(context.getString(R.string.per_100km, accel));
        loadBarGraphSafetyEvents(accels, thresholds, type);
    }

    private void loadBarGraphEfficiency(double[] efficiencies) {
        // Ascending cutoffs, so a higher daily efficiency gets a better color. For example 7.5
        // first fits under 7.63 and gets mean, and anything above 8.474 gets excellent unless it
        // is exactly 11.
        double[] thresholds =
                new double[] {5.942, 6.786, 7.419, 7.63, 7.841, 8.474, 9.318};
        setScoreColorAndSize(this.monday, efficiencies[0], thresholds);
        setScoreColorAndSize(this.tuesday, efficiencies[1], thresholds);
        setScoreColorAndSize(this.wednesday, efficiencies[2], thresholds);
        setScoreColorAndSize(this.thursday, efficiencies[3], thresholds);
        setScoreColorAndSize(this.friday, efficiencies[4], thresholds);
        setScoreColorAndSize(this.saturday, efficiencies[5], thresholds);
        setScoreColorAndSize(this.sunday, efficiencies[6], thresholds);
    }

    private void loadBarGraphSafety(double[] safeties) {
        // A daily score of 7.0 lands in the band above 6.5 and up to 7.5 and gets mean; above 9.5
        // it gets excellent, except exactly 11.
        double[] thresholds = new double[] {0, 5.5, 6.5, 7.5, 8.5, 9.5, 10};
        setScoreColorAndSize(this.monday, safeties[0], thresholds);
        setScoreColorAndSize(this.tuesday, safeties[1], thresholds);
        setScoreColorAndSize(this.wednesday, safeties[2], thresholds);
        setScoreColorAndSize(this.thursday, safeties[3], thresholds);
        setScoreColorAndSize(this.friday, safeties[4], thresholds);
        setScoreColorAndSize(this.saturday, safeties[5], thresholds);
        setScoreColorAndSize(this.sunday, safeties[6], thresholds);
    }


    private void loadBarGraphPhoneDistraction(double[] phoneDistractions) {
        // The upper bands are narrow: 8.2 gets mean and 9.2 gets good.
        double[] thresholds = new double[] {1, 7, 8, 8.5, 9, 9.5, 10};
        setScoreColorAndSize(this.monday, phoneDistractions[0], thresholds);
        setScoreColorAndSize(this.tuesday, phoneDistractions[1], thresholds);
        setScoreColorAndSize(this.wednesday, phoneDistractions[2], thresholds);
        setScoreColorAndSize(this.thursday, phoneDistractions[3], thresholds);
        setScoreColorAndSize(this.friday, phoneDistractions[4], thresholds);
        setScoreColorAndSize(this.saturday, phoneDistractions[5], thresholds);
        setScoreColorAndSize(this.sunday, phoneDistractions[6], thresholds);
    }

    private void loadBarGraphSpeeding(double[] speedings) {
        double[] thresholds = new double[] {3, 5, 7, 8, 9, 9.5, 10};
        setScoreColorAndSize(this.monday, speedings[0], thresholds);
        setScoreColorAndSize(this.tuesday, speedings[1], thresholds);
        setScoreColorAndSize(this.wednesday, speedings[2], thresholds);
        setScoreColorAndSize(this.thursday, speedings[3], thresholds);
        setScoreColorAndSize(this.friday, speedings[4], thresholds);
        setScoreColorAndSize(this.saturday, speedings[5], thresholds);
        setScoreColorAndSize(this.sunday, speedings[6], thresholds);
    }

    /**
     * Bars for score metrics. The cast requires LinearLayout.LayoutParams, so each day view has to
     * sit directly in a LinearLayout.
     */
    private void setScoreColorAndSize(View view, double score, double[] thresholds) {
        view.setBackgroundResource(getColorFromValueAsc((float) score, thresholds));
        // getDimension returns pixels. The height is score/10 of the maximum, clamped: with a
        // 100 px maximum, score 7.5 gives 75; score 11 gives 110, clamped to 100; a negative
        // score gives 0.
        int maxHeight = (int) itemView.getResources().getDimension(R.dimen.road_context_height);
        int heightInPx = (int) (maxHeight * (score / 10));
        if (heightInPx > maxHeight) {
            heightInPx = maxHeight;
        } else if (heightInPx < 0) {
            heightInPx = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = heightInPx;
        view.setLayoutParams(lp);
    }

    private void loadBarGraphSafetyEvents(int[] events, double[] thresholds, int type) {
        // Thirty or more events in a day fill the whole bar height.
        int maxNumberEvent = 30;
        this.setEventsFrequencyAndSize(monday, events[0], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(tuesday, events[1], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(wednesday, events[2], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(thursday, events[3], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(friday, events[4], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(saturday, events[5], thresholds, maxNumberEvent);
        this.setEventsFrequencyAndSize(sunday, events[6], thresholds, maxNumberEvent);
    }


    /**
     * Checks the bands from worst to best, with each upper bound inclusive. Only thresholds[0] to
     * thresholds[5] are compared; a value above thresholds[5] is excellent, or gray300 when it
     * equals exactly 11.
     */
    private static int getColorFromValueAsc(float value, double[] thresholds) {
        if (value <= thresholds[0]) {
            return R.color.very_bad;
        } else if (value <= thresholds[1]) {
            return R.color.bad;
        } else if (value <= thresholds[2]) {
            return R.color.bad_mean;
        } else if (value <= thresholds[3]) {
            return R.color.mean;
        } else if (value <= thresholds[4]) {
            return R.color.good_mean;
        } else if (value <= thresholds[5]) {
            return R.color.good;
        } else if (value == 11) {
            return R.color.gray300;
        } else {
            return R.color.excellent;
        }
    }

    /**
     * Mirror of the ascending version, for counts where more is worse: each lower bound is
     * inclusive, so a value equal to thresholds[0] is already very_bad.
     */
    private static int getColorFromValueDesc(float value, double[] thresholds) {
        if (value >= thresholds[0]) {
            return R.color.very_bad;
        } else if (value >= thresholds[1]) {
            return R.color.bad;
        } else if (value >= thresholds[2]) {
            return R.color.bad_mean;
        } else if (value >= thresholds[3]) {
            return R.color.mean;
        } else if (value >= thresholds[4]) {
            return R.color.good_mean;
        } else if (value >= thresholds[5]) {
            return R.color.good;
        } else if (value == 11) {
            return R.color.gray300;
        } else {
            return R.color.excellent;
        }
    }

    private void setEventsFrequencyAndSize(
            View view, int nbValue, double[] thresholds, double maxNumberEvents) {

        // Ratio of the day's count to the cap, in double because maxNumberEvents is a double; 12
        // of 30 gives 0.4, and 45 gives 1.5, which is capped to 1.
        double nbValueComputed = nbValue / maxNumberEvents;
        if (nbValueComputed > 1f) {
            nbValueComputed = 1f;
        }

        // The color uses the raw count, not the capped ratio, so counts above 30 still fall into
        // different bands. With the acceleration cutoffs, 35 gets bad and 45 gets very_bad, while
        // both bars are full height.
        view.setBackgroundResource(getColorFromValueDesc(nbValue, thresholds));
        final int maxHeight =
                (int)
                        (itemView
                                .getResources()
                                .getDimension(R.dimen.road_context_height));
        int heightInPx = (int) (maxHeight * nbValueComputed);
        // A count of zero or more gets at least five_dp of height, so a day with no events still
        // shows a short bar. With a 100 px maximum, 12 events give 40 px. A negative count skips
        // this step and ends at 0 through the clamp below.
        if (nbValue >= 0) {
            if (heightInPx < (int) itemView.getResources().getDimension(R.dimen.five_dp)) {
                heightInPx = (int) itemView.getResources().getDimension(R.dimen.five_dp);
            }
        }
        if (heightInPx > maxHeight) {
            heightInPx = maxHeight;
        } else if (heightInPx < 0) {
            heightInPx = 0;
        }

        // The cast has the same LinearLayout parent requirement as setScoreColorAndSize.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = heightInPx;
        view.setLayoutParams(lp);

    }


}
