/*
 * Internal class with no members and no behaviour beyond its default constructor.
 */
package com.melnebex.drivekit.coaching

internal class CoachingSyncTrigger
