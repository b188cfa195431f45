/*
 * Immutable pair tying a marker kind (safety or phone distraction index) to an integer offset from
 * the start; both values are fixed at construction and only read back.
 */
package com.melnebex.model;

public class MarkerTag {

    public enum MarkerType {
        SAFETY_INDEX, PHONE_DISTRACTION_INDEX
    }

    private final MarkerType markerType;
    private final int timeFromStart;

    public MarkerTag(MarkerType markerType, int timeFromStart) {
        this.markerType = markerType;
        this.timeFromStart = timeFromStart;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public int getTimeFromStart() {
        return timeFromStart;
    }
}
