package com.melnebex.model.enums;

/**
 * The value a trip row shows: its distance.
 */
public enum TripType {
    DISTANCE
}
