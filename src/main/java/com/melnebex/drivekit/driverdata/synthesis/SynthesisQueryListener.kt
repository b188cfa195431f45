/*
 * Delivers a synthesis query's status with the synthesis, which may be null.
 */
package com.melnebex.drivekit.driverdata.synthesis

import com.melnebex.drivekit.databaseutils.entity.Synthesis

interface SynthesisQueryListener {
    fun onResponse(status: SynthesisStatus, synthesis: Synthesis?)
}
