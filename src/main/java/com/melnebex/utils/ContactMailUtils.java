/*
 * Reads the help and contact addresses from string resources, so each resource configuration can
 * supply its own value.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

/**
 * This build's support and contact addresses.
 */
public class ContactMailUtils {

    public static String getHelpMail(Context context) {
        return context.getString(R.string.help_mail);
    }

    public static String getContactMail(Context context) {
        return context.getString(R.string.contact_mail);
    }
}
