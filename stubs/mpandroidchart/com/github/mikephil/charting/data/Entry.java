package com.github.mikephil.charting.data;

/** A chart value at x (part of the small MPAndroidChart replacement, see stubs/mpandroidchart). */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
