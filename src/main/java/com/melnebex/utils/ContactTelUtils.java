/*
 * Reads the phone number from a string resource, so resource configurations can supply their own.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

/**
 * This build's support phone number.
 */
public class ContactTelUtils {

    public static String getPhoneNumber(Context context) {
        return context.getString(R.string.contact_phone_number);
    }
}
