package com.melnebex.drivekit.driverdata.synthesis

internal interface SynthesisCallback {
    /**
     * success is true once the received synthesis is stored.
     */
    fun onSynthesisResult(success: Boolean)
}
