/*
 * Builds the messages endpoint URLs and a per-message request tag from DriveKit.config.baseUrl,
 * read on each call so that a changed base URL applies to later requests.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKit

internal object MessageUrls {
    /**
     * Rereads baseUrl on every call, like getMarkAsReadUrl.
     */
    private val baseMessagesUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages"

    val messagesUrl get() = baseMessagesUrl
    fun getMarkAsReadTag(messageId: String) = "drive-kit-mark-message-$messageId-as-read-id"
    fun getMarkAsReadUrl(messageId: String) = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages/$messageId/messageread"
}
