package com.github.mikephil.charting.data;

/** One pie slice of the given value. */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
