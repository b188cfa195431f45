/*
 * Result of one diagnosis check: valid or not valid.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis.model

enum class PermissionStatus {
    VALID, NOT_VALID
}
