/*
 * Declares an empty class with no members, state or constructor parameters.
 */
package com.melnebex.drivekit.driverachievement.badge

class BadgeHolder
