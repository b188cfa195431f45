package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;

/**
 * One maneuver of the driver book: its name, how many times it was made, and the plus and minus buttons that
 * count it (the count never goes below 0).
 */
public class TripManeuverItemView extends CustomView {

    private TextView textViewTitle;
    private TextView textViewCounter;
    private View buttonPlus;
    private View buttonMinus;
    private int counter;

    public TripManeuverItemView(Context context) {
        super(context);
    }

    public TripManeuverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TripManeuverItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TripManeuverItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.TripManeuverItemView;
    }

    @Override
    public void onCreateView(View v) {
        textViewTitle = v.findViewById(R.id.text_view_title);
        textViewCounter = v.findViewById(R.id.text_view_counter);
        buttonPlus = v.findViewById(R.id.button_plus);
        buttonMinus = v.findViewById(R.id.button_minus);
    }

    // Indices follow the attribute order of R.styleable.TripManeuverItemView
    @Override
    public void onGetAttribute(int index, TypedArray a) {
        if (index == 0) {
            textViewTitle.setText(a.getString(index));
        }
    }

    /**
     * The buttons show only where the counts can be changed.
     */
    public void initPlusMinusButtonVisibiity(boolean visible) {
        buttonPlus.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonMinus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnPlusClickListener(View.OnClickListener listener) {
        buttonPlus.setOnClickListener(listener);
    }

    public void setOnMinusClickListener(View.OnClickListener listener) {
        buttonMinus.setOnClickListener(listener);
    }

    public void onPlusClicked() {
        setCounter(counter + 1);
    }

    public void onMinusClicked() {
        setCounter(Math.max(0, counter - 1));
    }

    public void setCounter(int counter) {
        this.counter = counter;
        textViewCounter.setText(String.valueOf(counter));
    }

    public int getCounter() {
        return counter;
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_trip_maneuver_item;
    }
}
