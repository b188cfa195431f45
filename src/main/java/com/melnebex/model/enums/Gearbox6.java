/*
 * Maps the gear positions of a six-speed gearbox, 0 for none up to 6, to the drawable that shows
 * that gear selected.
 */
package com.melnebex.model.enums;

import com.melnebex.R;

public enum Gearbox6 {
    GEAR_0(0, R.drawable.ic_6speedgearbox_empty),
    GEAR_1(1, R.drawable.ic_6speedgearbox_gear1),
    GEAR_2(2, R.drawable.ic_6speedgearbox_gear2),
    GEAR_3(3, R.drawable.ic_6speedgearbox_gear3),
    GEAR_4(4, R.drawable.ic_6speedgearbox_gear4),
    GEAR_5(5, R.drawable.ic_6speedgearbox_gear5),
    GEAR_6(6, R.drawable.ic_6speedgearbox_gear6);

    public final int value;
    public final int idResDrawable;

    Gearbox6 (int value, int idResDrawable) {
        this.value = value;
        this.idResDrawable = idResDrawable;
    }

    /**
     * Linear search over the seven constants by gear number; any value outside 0 to 6, such as 7
     * or -1, throws IllegalArgumentException.
     */
    public static Gearbox6 getEnum(int value) {
        for(Gearbox6 gear : values()) {
            if(gear.value == value) return gear;
        }
        throw new IllegalArgumentException("CoachingType not found.");
    }
}
