/*
 * Queries and stores coaching messages through the database DriveKit holds, taken from DriveKit on
 * each call. List queries sort on emissionDate, and the caller's flag picks the direction through
 * direction. Single lookups match messageId and return null when no row matches.
 */
package com.melnebex.drivekit.dbcoachingaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType

/**
 * Coaching messages in the database DriveKit holds at the time of each call.
 */
object DbCoachingAccess {
    fun messagesQuery(): WhereReference<CoachingMessage> = DriveKit.driveKitDatabase.coachingMessageQuery()

    /**
     * noFilter takes every message; only the order depends on the flag.
     */
    fun findAllMessages(orderByEmissionDateAsc: Boolean): List<CoachingMessage> =
        messagesQuery().noFilter().orderBy("emissionDate", direction(orderByEmissionDateAsc)).query().execute()

    /**
     * The type column holds the type's code.
     */
    fun findMessagesByType(type: DKCoachingType, orderByEmissionDateAsc: Boolean): List<CoachingMessage> =
        messagesQuery().whereEqualTo("type", type.type).orderBy("emissionDate", direction(orderByEmissionDateAsc)).query().execute()

    fun findMessageById(messageId: String): CoachingMessage? =
        messagesQuery().whereEqualTo("messageId", messageId).queryOne().executeOne()

    fun saveCoachingMessage(message: CoachingMessage) = DriveKit.driveKitDatabase.insert(message)
    fun saveCoachingMessages(messages: List<CoachingMessage>) = DriveKit.driveKitDatabase.insert(messages)

    /**
     * Deletes every stored coaching message, whatever its type.
     */
    fun reset() = DriveKit.driveKitDatabase.deleteAllCoachingMessages()

    /**
     * true sorts oldest first (ASCENDING on emissionDate); false sorts newest first.
     */
    private fun direction(ascending: Boolean) = if (ascending) Query.Direction.ASCENDING else Query.Direction.DESCENDING
}
