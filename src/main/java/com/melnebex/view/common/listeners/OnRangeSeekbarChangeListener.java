/*
 * Callback receiving the current minimum and maximum of a range while it changes.
 */
package com.melnebex.view.common.listeners;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
