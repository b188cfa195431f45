package com.melnebex.model.enums;

/**
 * Logbook tabs: professional trips, personal trips, or all trips (synthesis).
 */
public enum LogbookViewType {
    LOGBOOK_PRO_TYPE(0),
    LOGBOOK_PERSO_TYPE(1),
    LOGBOOK_SYNTHESIS_TYPE(2);

    public final int value;

    LogbookViewType(int value) {
        this.value = value;
    }

    /**
     * The constant of the given value, or null when none has it.
     */
    public static LogbookViewType getEnum(int value) {
        for (LogbookViewType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
