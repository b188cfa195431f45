package com.melnebex.config

/**
 * The SDK modules that SyncModuleManager syncs on demand.
 */
enum class DKModule {
    CHALLENGE,
    BADGE,
    COACHING,
    WORKING_HOURS
}
