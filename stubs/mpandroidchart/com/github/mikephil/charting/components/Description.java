package com.github.mikephil.charting.components;

/**
 * Stand-in for the MPAndroidChart library: a chart's description text.
 */
public class Description {
    public String text = "";
}
