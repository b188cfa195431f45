package com.melnebex.drivekit.databaseutils.entity

/**
 * Constant names are the strings the server sends.
 */
enum class CallType {
    INCOMING,
    OUTGOING,
    UNKNOWN
}
