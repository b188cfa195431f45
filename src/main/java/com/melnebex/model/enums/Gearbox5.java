/*
 * Maps the gear positions of a five-speed gearbox, 0 for none up to 5, to the drawable that shows
 * that gear selected.
 */
package com.melnebex.model.enums;

import com.melnebex.R;

public enum Gearbox5 {
    GEAR_0(0, R.drawable.ic_5speedgearbox_empty),
    GEAR_1(1, R.drawable.ic_5speedgearbox_gear1),
    GEAR_2(2, R.drawable.ic_5speedgearbox_gear2),
    GEAR_3(3, R.drawable.ic_5speedgearbox_gear3),
    GEAR_4(4, R.drawable.ic_5speedgearbox_gear4),
    GEAR_5(5, R.drawable.ic_5speedgearbox_gear5);

    public final int value;
    public final int idResDrawable;

    Gearbox5 (int value, int idResDrawable) {
        this.value = value;
        this.idResDrawable = idResDrawable;
    }

    /**
     * Linear search over the six constants by gear number; any value outside 0 to 5, such as 6,
     * throws IllegalArgumentException.
     */
    public static Gearbox5 getEnum(int value) {
        for(Gearbox5 gear : values()) {
            if(gear.value == value) return gear;
        }
        throw new IllegalArgumentException("CoachingType not found.");
    }
}
