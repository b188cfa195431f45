package com.melnebex.drivekit.challenge.ui

import com.melnebex.drivekit.core.DriveKitLog

/** Entry point of the challenge screens. */
object ChallengeUI {

    const val TAG = "DriveKit Challenge UI"

    fun initialize() {
        DriveKitLog.i(TAG, "Challenge UI initialized")
    }
}
