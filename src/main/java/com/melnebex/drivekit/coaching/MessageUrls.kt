package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKit

internal object MessageUrls {
    /**
     * Fixed at first use, while getMarkAsReadUrl rereads baseUrl on every call.
     */
    private val baseMessagesUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages"

    val messagesUrl get() = baseMessagesUrl
    fun getMarkAsReadTag(messageId: String) = "drive-kit-mark-message-$messageId-as-read-id"
    fun getMarkAsReadUrl(messageId: String) = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages/$messageId/messageread"
}
