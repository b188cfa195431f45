/*
 * Callback receiving the minimum and maximum of a range once its value is final.
 */
package com.melnebex.view.common.listeners;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
