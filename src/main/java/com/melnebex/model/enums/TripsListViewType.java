package com.melnebex.model.enums;

/**
 * Which trips a trip list shows: all, only professional, only personal, or recorded and manual trips together (synthesis).
 */
public enum TripsListViewType {
    SHOW_ALL(0),
    SHOW_ONLY_PRO(1),
    SHOW_ONLY_PERSO(2),
    SHOW_ALL_SYNTHESIS(3);

    public final int value;

    TripsListViewType(int value) {
        this.value = value;
    }

    /**
     * The constant of the given value, or null when none has it.
     */
    public static TripsListViewType getEnum(int value) {
        for (TripsListViewType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
