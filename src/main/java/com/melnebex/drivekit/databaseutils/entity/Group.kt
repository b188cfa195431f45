/*
 * A group a challenge belongs to, with its id and label.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class Group(val id: String, val label: String) : Serializable
