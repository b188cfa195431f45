package com.melnebex.drivekit.permissionsutils.permissions.listener

/** Called once every permission screen has been shown. */
fun interface PermissionViewListener {
    fun onFinish()
}
