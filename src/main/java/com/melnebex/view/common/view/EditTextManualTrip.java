package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A form field of the manual trip: it shows its hint until a value is set, and is filled by the dialog or screen
 * that a click on it opens.
 */
public class EditTextManualTrip extends CustomView {

    private TextView textViewValue;

    public EditTextManualTrip(Context context) {
        super(context);
    }

    public EditTextManualTrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextManualTrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextManualTrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.EditTextManualTrip;
    }

    @Override
    public void onCreateView(View v) {
        textViewValue = v.findViewById(R.id.text_view_value);
    }

    // Indices follow the attribute order of R.styleable.EditTextManualTrip
    @Override
    public void onGetAttribute(int index, TypedArray a) {
        if (index == 0) {
            textViewValue.setHint(a.getString(index));
        }
    }

    public void setEditTextTitle(String title) {
        textViewValue.setText(title);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_edit_text_manual_trip;
    }
}
