package com.melnebex.drivekit.common.ui.listener

/** Contents of a support mail; read each time the mail is composed. */
interface ContentMail {
    fun getRecipients(): List<String>
    fun getBccRecipients(): List<String>
    fun getSubject(): String
    fun getMailBody(): String
    fun overrideMailBodyContent(): Boolean
}
