package com.melnebex.drivekit.core

/**
 * DEFAULT synchronizes with the server, CACHE answers from the local copy only.
 */
enum class SynchronizationType {
    DEFAULT,
    CACHE
}
