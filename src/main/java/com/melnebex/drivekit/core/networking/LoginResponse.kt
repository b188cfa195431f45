/*
 * Two tokens, plus device ids and access types; either list may be null.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.access.AccessType

data class LoginResponse(
    val token: String,
    val refreshToken: String,
    val deviceIds: List<String>?,
    val authorizedAccess: List<AccessType>?
)
