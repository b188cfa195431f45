package com.melnebex.drivekit.common.ui.utils

import com.melnebex.drivekit.common.ui.listener.ContentMail

/** How the support is contacted from the SDK screens. */
sealed class ContactType {
    object NONE : ContactType()
    class EMAIL(val contentMail: ContentMail) : ContactType()
}
