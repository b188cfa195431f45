/*
 * Reports whether auto mode is on by reading a boolean from the default shared preferences, under
 * the key held by the pref_mode_auto string resource, with false when unset.
 */
package com.melnebex.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melnebex.R;

public class AutoModeUtils {

    public static boolean isAutoModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_mode_auto), false);
    }
}
