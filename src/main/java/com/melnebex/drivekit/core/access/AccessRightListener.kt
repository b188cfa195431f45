/*
 * Callback with no arguments, called when the access rights change.
 */
package com.melnebex.drivekit.core.access

interface AccessRightListener {
    fun onAccessRightsUpdated()
}
