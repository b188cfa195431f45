/*
 * Carries the nullable firstname, lastname and pseudo sent with the PUT update request.
 */
package com.melnebex.drivekit.core.driver

import java.io.Serializable

internal data class UpdateUserInfoDataRequest(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?
) : Serializable
