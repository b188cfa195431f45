/*
 * Converts density-independent units to pixels using the system display metrics.
 */
package com.melnebex.utils;

import android.content.res.Resources;

/**
 * Screen measure conversions.
 */
public class MeasureUtils {

    public static float convertDpToPx(int dp) {
        // Example: 16 dp at a density of 2.0 gives 32.0 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
