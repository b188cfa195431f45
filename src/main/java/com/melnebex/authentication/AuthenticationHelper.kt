/*
 * Treats the user as logged in whenever a non-empty auth token is stored in preferences.
 */
package com.melnebex.authentication

import android.content.Context
import com.melnebex.utils.AppPreferencesUtils

internal fun isUserLogged(context: Context): Boolean {
    return AppPreferencesUtils.getInstance(context).tokenPref
        .isNotEmpty()
}
