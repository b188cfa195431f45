package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * evaluation, feedback and comment hold the driver's answer to the advice, once given.
 */
@Entity
data class TripAdvice(
        @PrimaryKey val id: String,
        val itinId: String,
        val title: String?,
        val message: String?,
        val messageId: String?,
        val theme: String?
) : Serializable {
    var evaluation: Int = 0
    var feedback: Int = 0
    var comment: String? = null
}
