/*
 * Single-field data class wrapping an integer status value.
 */
package com.melnebex.drivekit.tripanalysis.entity

data class PostLogbook(val status: Int)
