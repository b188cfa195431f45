/*
 * Lists transport modes and maps integer mode codes to them and, for some codes, to the
 * notification sent when a trip ends.
 */
package com.melnebex.model.enums;

public enum  TransportationModeType {
    ALL,UNKNOWN, CAR, MOTORCYCLE, TRUCK, BUS, TRAIN, BOAT, BIKE, FLIGHT, SKIING, ON_FOOT, IDLE, OTHER;

    /**
     * Anything not UNKNOWN or a car, motorcycle or truck counts as alternative, ALL included.
     */
    public boolean isAlternativeMode () {
        switch (this) {
            case UNKNOWN:
            case CAR:
            case MOTORCYCLE:
            case TRUCK:
                return false;
        }
        return true;
    }

    /**
     * Codes 0 and 1 both give CAR; code 5, codes outside 0 to 13 and negatives give ALL, and
     * UNKNOWN is never returned.
     */
    public static TransportationModeType getEnum(int value) {
        switch (value) {
            case 0:
            case 1:
               return CAR;
            case 2:
                return MOTORCYCLE;
            case 3:
                return TRUCK;
            case 4:
                return BUS;
            case 6:
                return TRAIN;
            case 7:
                return BOAT;
            case 8:
                return BIKE;
            case 9:
                return FLIGHT;
            case 10:
                return SKIING;
            case 11:
                return ON_FOOT;
            case 12:
                return IDLE;
            case 13:
                return OTHER;

        }
        return ALL;
    }

    /**
     * Only codes 6, 7, 8 and 10 give a notification type. Every other code returns null, which callers
     * must check.
     */
    public static NotificationType getAlternativeTripNotificationType(int value) {
        switch (value) {
            case 6:
                return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_TRAIN;
            case 7:
                return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_BOAT;
            case 8:
                return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_BIKE;
            case 10:
                return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_SKIING;

        }
        return null;
    }
}
