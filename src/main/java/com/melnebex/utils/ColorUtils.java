package com.melnebex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    /**
     * Get a darker color
     *
     * @param color The color to darken
     * @param fraction The factor applied to the color brightness
     * @return The final color
     */
    public static int getDarkerColor(int color, float fraction) {
        float[] hsv = new float[3];
        // Scales only the HSV value: fraction 0.8 turns a value of 1.0 into 0.8 and keeps hue and
        // saturation. HSVToColor returns an opaque color, so the input alpha is lost.
        Color.colorToHSV(color, hsv);
        hsv[2] *= fraction;
        return Color.HSVToColor(hsv);
    }

    public static void setTextViewDrawableColor(TextView textView, int color) {
        // The four slots are left, top, right and bottom. Unset slots are null.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static String getHexaColorFromDrawable(Context context, int colorResId) {
        int primaryColor = ContextCompat.getColor(context, colorResId);
        // Masks off alpha, so 0x80FF8800 gives "#FF8800".
        return String.format("#%06X", (0xFFFFFF & primaryColor));
    }
}
