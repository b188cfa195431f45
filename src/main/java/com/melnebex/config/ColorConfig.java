package com.melnebex.config;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.graphical.DKColors;

/**
 * Keeps the SDK's default colours and replaces only the primary colour with the app's own.
 */
public class ColorConfig extends DKColors {

    public ColorConfig(Context context) {
        super(context);
    }

    @Override
    public int primaryColor() {
        return ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }
}
