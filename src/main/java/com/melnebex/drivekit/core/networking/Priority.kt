package com.melnebex.drivekit.core.networking

/**
 * HIGH tasks go to the front of the queue.
 */
enum class Priority {
    LOW,
    HIGH
}
