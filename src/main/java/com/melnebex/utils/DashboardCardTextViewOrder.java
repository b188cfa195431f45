/*
 * Three cases whose ordinals follow declaration order: TRIP 0, DISTANCE 1, TIME 2.
 */
package com.melnebex.utils;

public enum DashboardCardTextViewOrder {
    TRIP,
    DISTANCE,
    TIME
}
