/*
 * Defines the notification channels with their id, name resource, optional preference key and
 * whether the channel is created. Whether a channel is on is read from the default shared
 * preferences under its key.
 */
package com.melnebex.model.enums;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnebex.R;

public enum NotificationChannelType {

    /**
     * The only constant with create set to false.
     */
    TRIP_STARTED("dq_sdk_channel", R.string.channel_name_sdk, null, false),
    TRIP_CANCELLED("dk_trip_cancelled_channel_id", R.string.channel_name_trip_canncelled, "dk_trip_cancelled_pref", true),
    TRIP_FINISHED("dk_trip_finished_channel_id", R.string.channel_name_trip_finished, "dk_trip_finished_pref", true),
    MANDATORY("dk_mandatory_channel_id", R.string.channel_name_mandatroy, null, true),
    GAME("dk_game_channel_id", R.string.channel_name_game, null, true),
    OTHER("dk_melnebex_channel_id", R.string.channel_name_other, null, true);

    public final String channelId;
    public final Integer channelName;
    public final String prefKey;
    public final boolean create;

    NotificationChannelType(String channelId, Integer channelName, String prefKey, boolean create) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.prefKey = prefKey;
        this.create = create;
    }

    public boolean isChannelEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null prefKey means the channel is always on; a key never written also reads as on,
        // because the default is true.
        return prefKey != null ? sharedPreferences.getBoolean(prefKey, true) : true;
    }
}
