/*
 * Declares a public class ChallengeHolder with no members or behavior.
 */
package com.melnebex.drivekit.challenge

class ChallengeHolder
