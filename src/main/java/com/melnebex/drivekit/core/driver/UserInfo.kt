/*
 * Holds the cached firstname, lastname and pseudo, any of which may be null.
 */
package com.melnebex.drivekit.core.driver

data class UserInfo(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?
)
