/*
 * Module contract with one call; DKModuleManager holds it as tripAnalysis.
 */
package com.melnebex.drivekit.core.module

interface DKTripAnalysisModule {
    fun checkTripToRepost()
}
