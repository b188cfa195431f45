package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A titled seek bar whose description tells the value chosen, in minutes.
 */
public class SeekBarSettings extends CustomView {

    private TextView textViewTitle;
    private TextView textViewDescription;
    private SeekBar seekBar;

    public SeekBarSettings(Context context) {
        super(context);
    }

    public SeekBarSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.SeekBarSettings;
    }

    @Override
    public void onCreateView(View mView) {
        textViewTitle = mView.findViewById(R.id.text_view_title);
        textViewDescription = mView.findViewById(R.id.text_view_description);
        seekBar = mView.findViewById(R.id.seek_bar);
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // attr is the styleable index: 0 title.
        if (attr == 0) {
            textViewTitle.setText(typedArray.getString(attr));
        }
    }

    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * The highest progress; progress runs from 0.
     */
    public void setMaxValue(int max) {
        seekBar.setMax(max);
    }

    public void updateDescription(int minutes) {
        textViewDescription.setText(getContext().getString(R.string.settings_stop_timeout_description, minutes));
    }

    public void updateProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_seekbar_settings;
    }
}
