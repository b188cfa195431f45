/*
 * Pairs a group's id with its label, serializable like the other response classes.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class GroupResponse (
        val id      : String,
        val label   : String
):Serializable
