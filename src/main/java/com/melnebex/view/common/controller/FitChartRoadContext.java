/*
 * Integer constants 1 to 5 for road contexts, with ALL_CONTEXTS as 5.
 */
package com.melnebex.view.common.controller;

public class FitChartRoadContext {
    public static final int HEAVY_URBAN = 1;
    public static final int URBAN = 2;
    public static final int EXTRA_URBAN = 3;
    public static final int EXPRESSWAY = 4;
    public static final int ALL_CONTEXTS = 5;
}
