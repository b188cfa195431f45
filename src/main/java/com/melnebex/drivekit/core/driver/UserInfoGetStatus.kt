/*
 * Three status values passed to the user info listeners along with the result.
 */
package com.melnebex.drivekit.core.driver

enum class UserInfoGetStatus {
    SUCCESS,
    FAILED_TO_SYNC_USER_INFO_CACHE_ONLY,
    CACHE_DATA_ONLY
}
