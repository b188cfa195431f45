package com.melnebex.config

/**
 * The result of a module sync; SKIPPED when this build does not have the module.
 */
enum class SyncStatus {
    SUCCESS,
    FAILED,
    SKIPPED
}
