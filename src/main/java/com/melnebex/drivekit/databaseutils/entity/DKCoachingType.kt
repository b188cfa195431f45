/*
 * Three coaching kinds with integer codes and lookups between code and constant.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

enum class DKCoachingType(val type: Int) : Serializable {
    MESSAGING(0),
    TIPS(1),
    REPORT_AND_ADVICE(2);

    companion object {
        /**
         * Null or unknown codes fall back to MESSAGING, so getEnum(5) gives the same result as
         * getEnum(0).
         */
        fun getEnum(value: Int?): DKCoachingType {
            for (type: DKCoachingType in values()) {
                if (type.type == value) {
                    return type
                }
            }
            return MESSAGING
        }

        /**
         * Returns the code of the constant with the same name, e.g. TIPS gives 1; every constant
         * matches its own name, so the starting -1 is replaced.
         */
        fun getValue(coachingType: DKCoachingType): Int {
            var value = -1
            for (type: DKCoachingType in values()) {
                if (type.name == coachingType.name)
                    value =  type.type
            }

            return value
        }
    }
}
