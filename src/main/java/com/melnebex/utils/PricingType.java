package com.melnebex.utils;

import android.content.Context;

/**
 * Enum that holds the different pricing type a client could be on.
 * It depends on this type, we compute the price of the trip.
 */
public enum PricingType {
    MINUTE,
    KILOMETER,
    DAY;

    /**
     * Maps the stored name to a constant with a case-sensitive match; a null or unknown value
     * falls back to MINUTE.
     */
    public static PricingType getPricingType(Context context) {
        String pricingType = AppPreferencesUtils.getInstance(context).getPricingTypePref();
        if (pricingType != null) {
            switch (pricingType) {
                case "MINUTE":
                    return PricingType.MINUTE;
                case "KILOMETER":
                    return KILOMETER;
                case "DAY":
                    return DAY;
            }
        }
        return PricingType.MINUTE;
    }
}
