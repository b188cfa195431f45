package com.melnebex.view.common.view;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the given drawable below each row of a vertical list.
 */
public class CustomDividerItemDecoration extends DividerItemDecoration {

    public CustomDividerItemDecoration(Context context, @DrawableRes int drawable) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, drawable));
    }
}
