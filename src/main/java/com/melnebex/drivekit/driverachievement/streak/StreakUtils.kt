/*
 * Declares a public class with no members, so it adds no state or behavior.
 */
package com.melnebex.drivekit.driverachievement.streak

class StreakUtils {
}
