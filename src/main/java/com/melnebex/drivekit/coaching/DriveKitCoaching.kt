/*
 * Provides the coaching module's calls for fetching messages, counting unread ones, marking one as
 * read and resetting local state. Each network call registers a listener under a tag with
 * NetworkingTaskManager, then queues the request, and the listener unregisters itself when its
 * callback fires. For the message sync, that registration also acts as an in-progress lock. Every
 * fetch reply reads from DbCoachingAccess, so callers get stored messages even when syncing fails.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess

object DriveKitCoaching {

    fun getMessages(listener: CoachingMessagesQueryListener) = getMessages(null, listener)

    fun getMessages(type: DKCoachingType?, listener: CoachingMessagesQueryListener) =
        getMessages(type, false, listener)

    fun getMessages(type: DKCoachingType?, orderedByEmissionDateAscending: Boolean, listener: CoachingMessagesQueryListener) =
        getMessages(type, orderedByEmissionDateAscending, SynchronizationType.DEFAULT, listener)

    /**
     * The defaulted ordering flag comes before parameters without defaults, so callers can only
     * skip it by passing the later arguments by name.
     */
    fun getMessages(coachingType: DKCoachingType?, orderByEmissionDateAsc: Boolean = false, type: SynchronizationType, listener: CoachingMessagesQueryListener) {
        when (type) {
            SynchronizationType.CACHE ->
                listener.onResponse(
                    MessagesSynchronizationStatus.CACHE_DATA_ONLY,
                    coachingType?.let { DbCoachingAccess.findMessagesByType(it, orderByEmissionDateAsc) }
                        ?: DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
                )
            SynchronizationType.DEFAULT -> {
                // This is true only when nothing is registered under the sync tag; a registered
                // listener means an earlier sync has not answered yet.
                val requestSync = !NetworkingTaskManager.isRequestListenerRegistered("drive-kit-coaching-message-sync-id")

                if (requestSync) {
                    val messagesSyncListener = MessagesSyncListener(object : MessagesSyncCallback {
                        override fun onSyncResult(success: Boolean) {
                            // The lock is released before answering, so a call made from inside
                            // the listener starts a fresh sync rather than getting
                            // ALREADY_IN_PROGRESS.
                            NetworkingTaskManager.unregisterRequestListener("drive-kit-coaching-message-sync-id")
                            val status =
                                if (success)
                                    MessagesSynchronizationStatus.SUCCESS
                                else
                                    MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY
                            // The database is read even on failure, so the caller still receives
                            // previously stored messages, flagged as cache only.
                            listener.onResponse(
                                status,
                                coachingType?.let {
                                    DbCoachingAccess.findMessagesByType(it, orderByEmissionDateAsc)
                                }
                                    ?: DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
                            )
                        }
                    })

                    // The listener is registered before the request is queued, so the response has
                    // a listener to reach and parallel calls already see the lock.
                    NetworkingTaskManager.registerRequestListener(
                        "drive-kit-coaching-message-sync-id",
                        messagesSyncListener
                    )

                    CoachingSyncTrigger()

                    // The stored last-update value is sent as the lastupdate query parameter.
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        MessageUrls.messagesUrl,
                        "drive-kit-coaching-message-sync-id",
                        null,
                        hashMapOf(
                            Pair(
                                "lastupdate",
                                DriveKitSharedPreferencesUtils.getLong("drivekit-messages-last-update-date").toString()
                            ),
                            Pair("reportVersion", "2")
                        ),
                        null,
                        true
                    )
                } else {
                    // No second request is queued. This caller gets the current database contents
                    // at once, while the running sync answers only its own listener.
                    listener.onResponse(MessagesSynchronizationStatus.ALREADY_IN_PROGRESS,
                        coachingType?.let {
                            DbCoachingAccess.findMessagesByType(it, orderByEmissionDateAsc)
                        }
                            ?: DbCoachingAccess.findAllMessages(orderByEmissionDateAsc))
                }
            }
        }
    }

    fun getUnreadMessagesCountByType() = getUnreadMessagesCountByType(null)

    /**
     * The query filters on read = 0 and, given a type, ANDs a match on its numeric type; a null
     * type counts every type. The count is the size of the fetched list, so all matching rows are
     * loaded.
     */
    fun getUnreadMessagesCountByType(type: DKCoachingType?): Int {
        val query = DbCoachingAccess.messagesQuery().whereEqualTo("read", 0)
        type?.let {
            query.and().whereEqualTo("type", type.type)
        }
        return query.query().execute().size
    }

    /**
     * The tag derives from the message id, so different messages are tracked separately. The local
     * read flag changes only on SUCCESS. The caller hears every status, even when the message is
     * not stored locally.
     */
    fun markMessageAsRead(messageId: String, type: DKCoachingType?, listener: CoachingMarkMessageAsReadQueryListener) {

        val listenerMark = MarkAsReadListener(object : MarkAsReadCallback {
            override fun onMarkAsReadResult(status: MessageMarkAsReadStatus) {
                NetworkingTaskManager.unregisterRequestListener(MessageUrls.getMarkAsReadTag(messageId))
                if (status == MessageMarkAsReadStatus.SUCCESS) {
                    DbCoachingAccess.findMessageById(messageId)?.let {
                        it.read = true
                        DbCoachingAccess.saveCoachingMessage(it)
                    }
                }
                listener.onResponse(status)
            }
        })

        NetworkingTaskManager.registerRequestListener(
            MessageUrls.getMarkAsReadTag(messageId),
            listenerMark
        )

        CoachingSyncTrigger()

        // A null type sends no query parameters.
        val queryParams = type?.let { t -> hashMapOf(Pair("type", t.type.toString())) }
        NetworkingTaskManager.addRequest(
            Method.PUT,
            MessageUrls.getMarkAsReadUrl(messageId),
            MessageUrls.getMarkAsReadTag(messageId),
            null,
            queryParams,
            "",
            true
        )

    }

    fun reset() {
        // a sync the reset dropped never answers: without this its lock would answer ALREADY_IN_PROGRESS from now on
        NetworkingTaskManager.unregisterRequestListener("drive-kit-coaching-message-sync-id")
        // The last-update value is cleared together with the database, so the next sync does not
        // send one for messages no longer stored.
        DriveKitSharedPreferencesUtils.remove("drivekit-messages-last-update-date")
        DbCoachingAccess.reset()
        DriveKitLog.i("DriveKit Driver Coaching", "Coaching module has been reset")
    }

}
