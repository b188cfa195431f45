/*
 * Builds HTML fragment strings by wrapping text in bold tags, a span colored with the primary
 * color resource, and big tags.
 */
package com.melnebex.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class HtmlUtils {

    /**
     * Every %s becomes a big, bold, primary-colored %s before String.format fills in the
     * arguments; other specifiers such as %d stay plain.
     */
    public static String getArgumentsBig(String formatted, Context context, Object... arguments) {
        return String.format(
                formatted.replaceAll("%s", "<big>" + getTextHighlight("%s", context) + "</big>"),
                arguments);
    }

    public static String getTextBold(String text) {
        return "<b>" + text + "</b>";
    }

    public static String getTextPrimary(String text, Context context) {
        // getColor returns an int, so the style carries the color as a decimal integer, not a hex
        // code.
        return "<span style=\"color:" + ContextCompat.getColor(context, R.color.colorPrimary) + "\">" + text + "</span>";
    }

    public static String getTextHighlightUpperCase(String text, Context context) {
        if (text == null) {
            return "";
        }
        return getTextPrimary(getTextBold(text.toUpperCase()), context);
    }
    public static String getTextHighlight(String text, Context context) {
        if (text == null) {
            return "";
        }
        return getTextPrimary(getTextBold(text), context);
    }
}
