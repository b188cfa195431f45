/*
 * States of a coaching message sync, including cache-only results and a sync already running.
 */
package com.melnebex.drivekit.coaching

enum class MessagesSynchronizationStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    ALREADY_IN_PROGRESS,
    FAILED_TO_SYNC_MESSAGES_CACHE_ONLY
}
