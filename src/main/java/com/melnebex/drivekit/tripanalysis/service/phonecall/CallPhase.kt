/*
 * Phase of a phone call: idle, ringing or active.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

enum class CallPhase {
    IDLE,
    RINGING,
    ACTIVE
}
