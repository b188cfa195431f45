/*
 * Handles the result of the access request. Failures are only logged. On success, any reported
 * device IDs go to DKDeviceIdManager, and a non-empty rights list replaces the stored access
 * rights.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import java.lang.reflect.Type

class AccessRequestListener(type: Type) : RequestListener<Any>(type) {
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "Access request failed with status code $httpStatusCode and message : $message")
    }

    override fun onResponse(response: Any) {
        // This assumes the parsed body is an AccessResponse; any other type throws
        // ClassCastException.
        val accessResponse = response as AccessResponse
        DriveKitLog.i("DriveKit Core", "Access request success")
        accessResponse.deviceIds?.let {
            DKDeviceIdManager().checkBrokenDeviceIds(it)
        }
        // A null or empty list leaves the current rights as they are.
        if (!accessResponse.authorizedAccess.isNullOrEmpty()) {
            DriveKitAccess.updateAccessRights(accessResponse.authorizedAccess)
        }
    }
}
