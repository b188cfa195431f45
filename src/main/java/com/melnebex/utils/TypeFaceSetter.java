package com.melnebex.utils;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Every overload ends in the four-argument method.
 */
public class TypeFaceSetter {

    /**
     * Set the default typeface of a textView.
     * @param textView The textView.
     */
    public static void setTypeface(TextView textView) {
        setTypeface(textView, FontUrl.REGULAR, FontUrl.BOLD);
    }

    /**
     * Set the default typeface of a textView.
     * @param textView      The textView.
     * @param attributeSet  The attributeSet.
     */
    public static void setTypeface(TextView textView, AttributeSet attributeSet) {
        setTypeface(textView, attributeSet, FontUrl.REGULAR, FontUrl.BOLD);
    }

    /**
     * Set the given typeface of a textView.
     * @param textView  The textView.
     * @param font      The font url for both the regular and the bold typeface.
     */
    public static void setTypeface(TextView textView, String font) {
        setTypeface(textView, font, font);
    }

    /**
     * Set the given typeface of a textView.
     * @param textView          The textView.
     * @param fontRegular       The font url for the regular typeface.
     * @param fontBold          The font url for the bold typeface.
     */
    public static void setTypeface(TextView textView, String fontRegular, String fontBold) {
        setTypeface(textView, null, fontRegular, fontBold);
    }

    /**
     * Set the given typeface of a textView.
     * @param textView          The textView.
     * @param attributeSet      The attributeSet.
     * @param fontRegular       The font url for the regular typeface.
     * @param fontBold          The font url for the bold typeface.
     */
    public static void setTypeface(TextView textView, AttributeSet attributeSet, String fontRegular,
                                    String fontBold) {
        // A null view, or a view without a context, is left unchanged.
        if (textView != null) {
            int style = Typeface.NORMAL;
            // The view's current typeface wins over the XML textStyle; the attribute set is read
            // only when the view has no typeface yet.
            Typeface tf = textView.getTypeface();
            if (tf != null) {
                style = textView.getTypeface().getStyle();
            } else if (attributeSet != null) {
                style = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            }

            if (textView.getContext() != null) {
                // Only style BOLD selects fontBold; italic and bold italic use fontRegular. The
                // font is loaded from assets on every call.
                Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), ((style == Typeface.BOLD) ? fontBold : fontRegular));
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Class that holds the typeface url.
     */
    public static class FontUrl {
        /**
         * Both constants name the same asset, so every style uses one file.
         */
        public static final String REGULAR = "fonts/custom.ttf";
        public static final String BOLD = "fonts/custom.ttf";
    }

}
