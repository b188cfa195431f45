/*
 * Turns trip analysis outcomes into user notifications. Cancelled trips map straight to one
 * notification per cancel reason. A received trip is first judged by its comments and itinerary
 * statistics. A rejected trip gets an error notification chosen from the comment error codes. An
 * accepted trip goes through manageTrip, which loads the stored trip, builds a message from the
 * build theme, pricing type, transportation mode and advice, then adds the trip to the running
 * count and distance totals in default shared preferences. Every notification tap opens
 * HomeActivity through buildContentIntent.
 */
package com.melnebex.receiver;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.extension.DKDoubleUtils;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.drivekit.tripanalysis.entity.Comment;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripAdviceData;
import com.melnebex.drivekit.tripanalysis.receiver.TripAnalysedReceiver;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.ui.extension.TransportationModeExtensionKt;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.model.enums.TransportationModeType;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DistanceUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.view.home.activity.HomeActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;
import java.util.Random;

public class TripReceiver extends TripAnalysedReceiver {

    @Override
    public void onTripCancelled(Context context, CancelTrip cancelTrip) {

        // Cancel reasons not listed here post nothing.
        switch (cancelTrip) {
            case NO_BEACON:
                NotificationUtils.sendNotification(context,
                        NotificationType.NOTIFICATION_TRIP_FINISHED_NO_BEACON, null, null, null, null);
                break;
            case HIGHSPEED:
                NotificationUtils.sendNotification(context,
                        NotificationType.NOTIFICATION_HIGH_SPEED_TRIP, null, null, null, null);
                break;
            case NO_GPS_DATA:
                NotificationUtils.sendNotification(context,
                        NotificationType.NOTIFICATION_NO_GPS_POINT_TRIP, null, null, null,
                        null);
                break;

            default:
                break;
        }
    }

    /**
     * A trip counts as valid when at least one comment carries error code 0. An empty list gives
     * false, so a trip without comments is treated as rejected.
     */
    private boolean isTripValid(List<Comment> comments) {
        boolean isValid = false;
        for (Comment comment : comments) {
            if (comment.getErrorCode() == 0) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void onTripReceived(Context context,
                               PostGeneric postGeneric,
                               PostGenericResponse postGenericResponse) {
        // A trip is rejected when no comment has code 0, statistics are missing, or the distance
        // is not positive; the negated comparison also rejects a NaN distance. Passing this check
        // guarantees non-null statistics for manageTrip.
        if (!isTripValid(postGenericResponse.getComments())
                || postGenericResponse.getItineraryStatistics() == null
                || !(postGenericResponse.getItineraryStatistics().getDistance() > 0)) {
            NotificationType notificationType;
            notificationType = NotificationType.NOTIFICATION_NO_GPS_POINT_TRIP;
            // Without statistics, the transportation mode passed is -1.
            PendingIntent pendingIntent = buildContentIntent(context,
                    postGenericResponse.getItineraryStatistics() != null
                            ? postGenericResponse.getItineraryStatistics()
                            .getTransportationMode() : -1, null,
                    postGenericResponse.getItinId());
            // The first comment with code 21, 29, 30 or 31 picks the notification and ends the
            // loop; otherwise NOTIFICATION_NO_GPS_POINT_TRIP stays. Example: comments with codes 5
            // then 31 give NOTIFICATION_DUPLICATE_TRIP.
            for (Comment comment : postGenericResponse.getComments()) {
                if (comment.getErrorCode() == 21) {
                    notificationType = NotificationType.NOTIFICATION_TRIP_ANALYSIS_NOT_ALLOWED;
                    break;
                } else if (comment.getErrorCode() == 29 || comment.getErrorCode() == 30) {
                    // no beacon
                    notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED_NO_BEACON;
                    break;
                } else if (comment.getErrorCode() == 31) {
                    // duplicate trip
                    notificationType = NotificationType.NOTIFICATION_DUPLICATE_TRIP;
                    break;
                }
            }
            NotificationUtils.sendNotification(context, notificationType, pendingIntent, null, null,
                    null);
        } else {
            // Any one of the safety, eco-driving or distraction scores above 10 is enough, and a
            // null section is skipped. For example, safety 11 with eco-driving 7 gives true, which
            // is passed on as 1.
            boolean tooShort =
                    (postGenericResponse.getSafety() != null && postGenericResponse.getSafety()
                            .getSafetyScore() > 10)
                            || (postGenericResponse.getEcoDriving() != null && postGenericResponse
                            .getEcoDriving().getScore() > 10)
                            || (postGenericResponse.getDriverDistraction() != null
                            && postGenericResponse.getDriverDistraction().getScore() > 10);
            manageTrip(context, postGenericResponse, tooShort ? 1 : 0);
        }
    }

    /**
     * tripTooShort is 0 or 1. When the trip is not found in the local database, nothing is sent
     * and the counters stay unchanged.
     */
    private void manageTrip(Context context, PostGenericResponse postGenericResponse,
                            int tripTooShort) {
        int transportationMode;
        PendingIntent pendingIntent;
        NotificationType notificationType;

        TripWithRelations tripRoom =
                DbTripAccess.INSTANCE.findTrip(postGenericResponse.getItinId()).executeOneTrip();
        if (tripRoom != null) {
            DKTrip trip = DKTripUtils.convertTrip(tripRoom);

            // Statistics are non-null here because onTripReceived only calls this method for trips
            // that passed its null check.
            transportationMode = postGenericResponse.getItineraryStatistics().getTransportationMode();
            String notificationMessage = context.getString(R.string.new_trip_analysed);

            // The PRICING theme takes precedence over tripTooShort and always sends a results
            // notification. It adds the duration for MINUTE pricing, or the distance for KILOMETER
            // and DAY pricing.
            if (BuildConfig.THEME == Theme.PRICING) {
                switch (PricingType.getPricingType(context)) {
                    case MINUTE:
                        String duration = DateConverter.convertTripDuration(trip.getDuration());
                        notificationMessage = notificationMessage + "\n" +
                                context.getString(R.string.duration) + " : " + duration;
                        break;
                    case KILOMETER:
                    case DAY:
                        String distance = String.format("%s %s",
                                DistanceUtils.formatTripDistance(trip.getDistance()),
                                context.getString(R.string.distance_unit));
                        notificationMessage = notificationMessage + "\n" +
                                context.getString(R.string.distance) + " : " + distance;
                        break;
                    default:
                        break;
                }

                pendingIntent = buildContentIntent(context, transportationMode, null,
                        trip.getItinId());
                notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS;
                NotificationUtils.sendNotification(context, notificationType, pendingIntent, null,
                        null, notificationMessage);
            } else if (tripTooShort == 0) {
                pendingIntent = buildContentIntent(context, transportationMode, null,
                        postGenericResponse.getItinId());
                // An alternative mode gets its own notification only when a matching type exists.
                // Otherwise it falls through to the score message, like motorized trips.
                notificationType = TransportationModeType.getAlternativeTripNotificationType(transportationMode);
                if (TransportationModeType.getEnum(transportationMode).isAlternativeMode() &&
                        notificationType != null) {
                    NotificationUtils.sendNotification(context, notificationType, pendingIntent,
                            null, null, null);
                } else {
                    // Themes without a case here leave the message as the plain new-trip text.
                    switch (BuildConfig.THEME) {
                        case SAFETY:
                            notificationMessage = notificationMessage + "\n" +
                                    context.getString(R.string.safety_title) + " : "
                                    + DKDoubleUtils.removeZeroDecimal(trip.getDKSafety().getSafetyScore())
                                    + context.getString(R.string.score_ten);
                            break;
                        case EFFICIENCY:
                            notificationMessage = notificationMessage + "\n" +
                                    context.getString(R.string.efficiency_title) + " : "
                                    + DKDoubleUtils.removeZeroDecimal(trip.getDKEcoDriving().getScore())
                                    + context.getString(R.string.score_ten);
                            break;
                        case DISTRACTION:
                            notificationMessage = notificationMessage + "\n" +
                                    context.getString(R.string.distraction_title) + " : "
                                    + DKDoubleUtils.removeZeroDecimal(trip.getDKDriverDistraction().getScore())
                                    + context.getString(R.string.score_ten);
                            break;
                        case PRICING:
                            // The cast binds before the division, so the duration is truncated and
                            // then divided as integers. For example, 125.7 becomes 125 and then 2.
                            notificationMessage = notificationMessage + "\n" +
                                    context.getString(R.string.duration) + " : "
                                    + (int) trip.getDuration() / 60
                                    + context.getString(R.string.number_of_minutes);
                            break;
                    }

                    // Non-empty advice switches to the advice notification type and appends a
                    // plural count line. Passing the list also makes buildContentIntent set
                    // openAdvice to true.
                    if (!CollectionUtils.isEmpty(postGenericResponse.getTripAdvicesData())) {
                        int adviceCount = postGenericResponse.getTripAdvicesData().size();
                        notificationMessage = notificationMessage + "\n" + context.getResources()
                                .getQuantityText(R.plurals.notification_advices_item_count,
                                        adviceCount).toString();
                        pendingIntent =
                                buildContentIntent(context, transportationMode, postGenericResponse.getTripAdvicesData(), trip.getItinId());
                        notificationType =
                                NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS_AND_ADVICE;
                        NotificationUtils.sendNotification(context, notificationType,
                                pendingIntent, null,
                                null, notificationMessage);
                    } else {
                        pendingIntent =
                                buildContentIntent(context, transportationMode, null, trip.getItinId());
                        notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED_WITH_RESULTS;
                        NotificationUtils.sendNotification(context, notificationType,
                                pendingIntent, null,
                                null, notificationMessage);
                    }
                }
            } else if (tripTooShort == 1) {
                // A too-short trip gets its own notification with no score text.
                pendingIntent = buildContentIntent(context, transportationMode, null, trip.getItinId());
                notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED_TOO_SHORT;
                NotificationUtils.sendNotification(context, notificationType, pendingIntent, null,
                        null, null);
            }
            // update trip counters
            updateTripsCounters(context,
                    (float) postGenericResponse.getItineraryStatistics().getDistance());
        }
    }

    /**
     * Performs a read-modify-write of the running totals, with missing keys starting from 0.
     * Example: stored totals of 4 trips and 12.5, plus a distance of 3.2, become 5 and 15.7. The
     * caller narrows the distance from double to float.
     */
    private void updateTripsCounters(Context context, float distance) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int tripsCount = sharedPreferences.getInt("tripsTotalCounterPref", 0);
        float tripsDistance = sharedPreferences.getFloat("tripsTotalDistancePref", 0);

        // update preferences
        editor.putInt("tripsTotalCounterPref", (tripsCount + 1));
        editor.putFloat("tripsTotalDistancePref", (tripsDistance + distance));
        editor.apply();
    }

    /**
     * Extras are added only for a non-empty itinId; without one, the tap simply opens
     * HomeActivity. openAdvice is true when the advice list is non-empty. The MOTORIZED list
     * configuration is added only for modes that are not alternative.
     */
    private PendingIntent buildContentIntent(Context context, int transportationMode,
                                             List<TripAdviceData> list, String itinId) {
        // click intent
        Intent intent = new Intent(context, HomeActivity.class);
        if (!TextUtils.isEmpty(itinId)) {
            TransportationMode enumMode = TransportationMode.Companion.getEnum(transportationMode);
            boolean openAdvice = !CollectionUtils.isEmpty(list);
            intent.putExtra("itinId-extra", itinId);
            intent.putExtra("openAdvice-extra", openAdvice);
            if (!TransportationModeExtensionKt.isAlternative(enumMode)) {
                intent.putExtra("tripListConfiguration-extra",
                        TripListConfigurationType.MOTORIZED);
            }
        }
        // A random request code keeps each notification's PendingIntent distinct, so the extras of
        // one trip do not overwrite another's.
        return TaskStackBuilder.create(context).addNextIntentWithParentStack(intent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE),
                        PendingIntentUtils.getImmutableFlag());
    }
}
