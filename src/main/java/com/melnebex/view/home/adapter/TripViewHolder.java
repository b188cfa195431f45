/*
 * Fills one trip row of a list. bind stores the trip and its duration in fields, then dispatch
 * picks the main value: a duration, a distance, or a no-score icon, chosen by build theme, pricing
 * type and distance filter. bind then sets the price stickers (pricing builds with the global
 * theme only) and the advice sticker. In the synthesis view it shows the recording-mode sticker
 * and hides the price and advice stickers. Last, it writes the departure and arrival lines with
 * their times. The helpers read the stored trip, so bind must set it before calling any of them.
 */
package com.melnebex.view.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.extension.DKDateUtils;
import com.melnebex.drivekit.common.ui.utils.DKDatePattern;
import com.melnebex.drivekit.driverdata.model.DKTripAdvice;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.ThemeType;
import com.melnebex.model.enums.TripType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DistanceUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewDeparture;
    private final TextView textViewArrival;
    private final TextView textViewValue;
    private final View viewSeparator;
    private final ImageView imageViewNoScore;
    private final ImageView mStickerAdvice;
    private final ImageView mStickerNoPrice, mStickerBeforeStartEffectiveDate;
    private final TextView mStickerPrice;
    private final ImageView mStickerAutomatic;
    private final ImageView mStickerManual;

    /**
     * Both fields are set in bind and read later by dispatch and the value and time helpers.
     * Calling dispatch before any bind has no trip to read.
     */
    private double tripDuration;
    private BaseTrip trip;

    public TripViewHolder(View v) {
        super(v);
        textViewDeparture = v.findViewById(R.id.text_view_departure_city);
        textViewArrival = v.findViewById(R.id.text_view_arrival_city);
        textViewValue = v.findViewById(R.id.text_view_value);
        viewSeparator = v.findViewById(R.id.view_separator);
        imageViewNoScore = v.findViewById(R.id.no_score_view);
        mStickerAdvice = v.findViewById(R.id.image_view_sticker_advice);
        mStickerNoPrice = v.findViewById(R.id.image_view_sticker_no_price);
        mStickerBeforeStartEffectiveDate = v.findViewById(R.id.image_view_sticker_before_start_effective_data);
        mStickerPrice = v.findViewById(R.id.text_view_sticker_price);
        mStickerAutomatic = v.findViewById(R.id.image_view_sticker_automatic);
        mStickerManual = v.findViewById(R.id.image_view_sticker_manual);
    }

    public void bind(BaseTrip trip, TripsListViewType viewType, boolean showSeparator, ThemeType themeType, TripType distanceFilter) {
        Context context = itemView.getContext();
        this.trip = trip;
        viewSeparator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        tripDuration = trip.getDuration();


        // dispatch runs after trip and tripDuration are assigned, because it reads both.
        dispatch(context, distanceFilter);

        List<DKTripAdvice> advices;
        int adviceCount;
        TripManager tManager = new TripManager();
        advices = tManager.getTripAdvices(trip);
        // A null advice list counts as zero advices, so the sticker is hidden.
        if (advices == null) {
            adviceCount = 0;
        } else {
            adviceCount = advices.size();
        }

        // Other theme and build combinations leave these three price stickers as they already
        // were.
        if (themeType == ThemeType.GLOBAL_THEME && BuildConfig.THEME == Theme.PRICING) {
            double price = trip.getPrice();
            // A price of exactly -1 shows the before-start-effective-date sticker, which opens a
            // dialog when tapped, and hides both price stickers.
            if (price == -1) {
                mStickerBeforeStartEffectiveDate.setVisibility(View.VISIBLE);
                mStickerNoPrice.setVisibility(View.GONE);
                mStickerPrice.setVisibility(View.GONE);
                mStickerBeforeStartEffectiveDate.setOnClickListener(view -> new AlertDialogUtils.AlertBuilder().init(context)
                        .title(context.getString(R.string.start_date_label_title))
                        .message(context.getString(R.string.start_date_label_text))
                        .iconResId(R.mipmap.ic_launcher)
                        .positiveButton(context.getString(R.string.close), (dialog, which) -> dialog.dismiss())
                        .cancelable(true)
                        .show());
            } else {
                // A positive price is shown with two decimals in the default locale plus a euro
                // sign. For example, 3.456 becomes "3.46€" with a dot decimal separator. Under DAY
                // pricing the text stays hidden. Zero or any negative price other than -1 shows
                // the no-price sticker.
                if (price > 0) {
                    String formattedPrice = String.format(Locale.getDefault(), "%.2f", price) + "€";
                    mStickerNoPrice.setVisibility(View.GONE);
                    if (PricingType.getPricingType(context) == PricingType.DAY) {
                        mStickerPrice.setVisibility(View.GONE);
                    } else {
                        mStickerPrice.setVisibility(View.VISIBLE);
                        mStickerPrice.setText(formattedPrice);
                    }
                } else {
                    mStickerNoPrice.setVisibility(View.VISIBLE);
                    mStickerPrice.setVisibility(View.GONE);
                }
                mStickerBeforeStartEffectiveDate.setVisibility(View.GONE);
            }
        }

        if (adviceCount > 0) {
            int adviceDrawable = R.drawable.ic_coaching_white;
            // One advice uses the first icon and two use the second. Three or more keep the
            // default coaching icon.
            switch (adviceCount) {
                case 1:
                    adviceDrawable = R.drawable.ic_trip_advice_1;
                    break;
                case 2:
                    adviceDrawable = R.drawable.ic_trip_advice_2;
                    break;
            }
            mStickerAdvice.setImageResource(adviceDrawable);
            mStickerAdvice.setVisibility(View.VISIBLE);
            // The tap handler casts the row's context to Activity, so the list must be hosted in
            // an Activity for the trip detail launch to work.
            mStickerAdvice.setOnClickListener(view -> TripDetailActivity.Companion.launchActivity((Activity) context, trip.getItinId(), true, TripListConfigurationType.MOTORIZED, null));
        } else {
            mStickerAdvice.setVisibility(View.GONE);
        }

        // In the synthesis view, setSynthesisDisplay runs after the price and advice logic above
        // and hides those stickers again, so it must stay last. Outside this view only the
        // automatic sticker is hidden; the manual one is left as it was.
        if (viewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            if (trip.isManual()) manualTrip(context);
            else automaticTrip(context);

            setSynthesisDisplay();
        } else {
            mStickerAutomatic.setVisibility(View.GONE);
        }

        setDepartureValue(trip.getDepartureCity(), context);
        setArrivalValue(trip.getArrivalCity(), context);
    }

    private void setDepartureValue(String departureCity, Context context) {
        // A null city or the "N/A" text is replaced by a generic start label.
        if (departureCity == null || departureCity.equals("N/A")) {
            departureCity = context.getString(R.string.start_city);
        }
        // The departure time is found as end time minus duration in seconds. For example, an end
        // at 10:30 with a duration of 1800.0 gives 10:00. The duration is cast to long before the
        // multiply, so any fraction of a second is dropped.
        String str = "<font color=" + ContextCompat.getColor(context, R.color.gray500) + " >" + DKDateUtils.formatDate(new Date(trip.getEndDate().getTime() - (long) trip.getDuration() * 1000L), DKDatePattern.HOUR_MINUTE_LETTER) + "</font>  " + departureCity;
        textViewDeparture.setText(Html.fromHtml(str));
    }

    private void setArrivalValue(String arrivalCity, Context context) {
        if (arrivalCity == null || arrivalCity.equals("N/A")) {
            arrivalCity = context.getString(R.string.end_city);
        }
        // The arrival time is the trip's end date itself, shown in the same gray prefix style as
        // departure.
        String str = "<font color=" + ContextCompat.getColor(context, R.color.gray500) + " >" + DKDateUtils.formatDate(trip.getEndDate(), DKDatePattern.HOUR_MINUTE_LETTER) + "</font>  " + arrivalCity;
        textViewArrival.setText(Html.fromHtml(str));
    }

    /**
     * Shows the value text and hides the no-score icon; it is used after each branch that writes a
     * value.
     */
    private void setTextViewDisplay() {
        textViewValue.setVisibility(View.VISIBLE);
        imageViewNoScore.setVisibility(View.GONE);
    }

    public void dispatch(Context context, TripType distanceFilter) {
        // Unscored trips outside pricing builds show their distance only under the distance
        // filter; otherwise the no-score icon replaces the value.
        if (trip.isUnscored() && BuildConfig.THEME != Theme.PRICING) {
            if (trip.isUnscored() && distanceFilter == TripType.DISTANCE) {
                setDistanceValue(context);
                setTextViewDisplay();
            } else {
                textViewValue.setVisibility(View.GONE);
                imageViewNoScore.setVisibility(View.VISIBLE);
            }
        } else if (BuildConfig.THEME == Theme.PRICING) {
            // MINUTE pricing shows the duration, while KILOMETER and DAY pricing show the
            // distance. Any other pricing type writes no text, but the value view is still made
            // visible.
            switch (PricingType.getPricingType(context)) {
                case MINUTE:
                    setDurationValue();
                    break;
                case KILOMETER:
                case DAY:
                    setDistanceValue(context);
                    break;
            }
            setTextViewDisplay();
        } else {
            // For scored trips in non-pricing builds, a value is set only under the distance
            // filter. Otherwise both the value view and the no-score icon are hidden.
            if (distanceFilter == TripType.DISTANCE) {
                setDistanceValue(context);
                setTextViewDisplay();
            } else {
                textViewValue.setVisibility(View.GONE);
                imageViewNoScore.setVisibility(View.GONE);
            }
        }
    }

    private void setDurationValue() {
        // Uses the duration stored by bind, not a fresh read from the trip.
        String tripDurationLabel = DateConverter.convertTripDuration(tripDuration);
        textViewValue.setText(tripDurationLabel);
    }

    private void setDistanceValue(Context context) {
        // The formatted distance and the localized unit string are joined by a single space.
        String distance = String.format("%s %s", DistanceUtils.formatTripDistance(trip.getDistance()), context.getString(R.string.distance_unit));
        textViewValue.setText(distance);
    }

    /**
     * Hides the price, no-price and advice stickers.
     */
    private void setSynthesisDisplay() {
        mStickerPrice.setVisibility(View.GONE);
        mStickerNoPrice.setVisibility(View.GONE);
        mStickerAdvice.setVisibility(View.GONE);
    }

    /**
     * The manual and automatic stickers are exclusive: showing one hides the other. A tap opens a
     * dialog that explains manual recording.
     */
    private void manualTrip(Context context) {
        mStickerAutomatic.setVisibility(View.GONE);
        mStickerManual.setVisibility(View.VISIBLE);
        mStickerManual.setOnClickListener(view -> new AlertDialogUtils.AlertBuilder().init(context)
                .title(context.getString(R.string.trip_recording_mode_title))
                .message(context.getString(R.string.manual_trip_label_text))
                .cancelable(true)
                .positiveButton(context.getString(R.string.ok), (dialog, whichButton) -> dialog.dismiss())
                .show());
    }

    /**
     * Mirror of manualTrip: shows the automatic sticker, and its tap dialog explains automatic
     * recording.
     */
    private void automaticTrip(Context context) {
        mStickerAutomatic.setVisibility(View.VISIBLE);
        mStickerManual.setVisibility(View.GONE);
        mStickerAutomatic.setOnClickListener(view -> new AlertDialogUtils.AlertBuilder().init(context)
                .title(context.getString(R.string.trip_recording_mode_title))
                .message(context.getString(R.string.recorded_trip_label_text))
                .cancelable(true)
                .positiveButton(context.getString(R.string.ok), (dialog, whichButton) -> dialog.dismiss())
                .show());
    }
}
