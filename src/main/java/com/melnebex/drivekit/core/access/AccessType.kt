/*
 * Features the server can grant. Gson stores and reads them by constant name.
 */
package com.melnebex.drivekit.core.access

enum class AccessType {
    CRASH_DETECTION,
    ECODRIVING,
    PHONE_DISTRACTION,
    PHONE_MOTION,
    SAFETY,
    SPEEDING
}
