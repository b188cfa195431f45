/*
 * Carries the single message field returned when joining a challenge, serializable.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class JoinChallengeResponse(
   val message : String
): Serializable
