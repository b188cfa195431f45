package com.github.mikephil.charting.data;

/**
 * Stand-in for the MPAndroidChart library: one pie slice of the given value.
 */
public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
