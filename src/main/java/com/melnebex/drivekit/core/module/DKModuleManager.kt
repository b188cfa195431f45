package com.melnebex.drivekit.core.module

/**
 * The optional modules that registered themselves with the core.
 */
class DKModuleManager {
    var tripAnalysis: DKTripAnalysisModule? = null
}
