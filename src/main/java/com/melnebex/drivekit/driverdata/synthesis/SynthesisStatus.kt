/*
 * Outcome of a synthesis query: fresh data, cache only, or cache after a failed sync.
 */
package com.melnebex.drivekit.driverdata.synthesis

enum class SynthesisStatus {
    NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY
}
