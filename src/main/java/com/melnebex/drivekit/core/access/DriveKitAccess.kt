/*
 * Keeps the granted features in memory, saves them under ACCESS_RIGHTS_KEY and refreshes them from
 * the server. initialize loads the saved list. If nothing is saved, it grants every type and asks
 * the server. AccessRequestListener then calls the internal updateAccessRights(list), which
 * replaces the set, saves it and notifies the registered listeners.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitEndpoints
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import java.lang.ref.WeakReference

object DriveKitAccess {

    private var authorizedAccess: MutableSet<AccessType> = mutableSetOf()
    /**
     * Sent as the "version" query parameter of the access request.
     */
    const val version = 1
    const val ACCESS_RIGHTS_KEY = "drivekit-access-rights"
    private const val ACCESS_ID = "drivekit-access"

    /**
     * Listeners are held weakly, so a listener that is never removed can still be garbage
     * collected. Cleared entries stay in the list.
     */
    private val accessRightsListeners = mutableListOf<WeakReference<AccessRightListener>>()

    fun addAccessRightListener(accessRightListener: AccessRightListener) {
        accessRightsListeners.add(WeakReference(accessRightListener))
    }

    fun hasAccess(accessType: AccessType): Boolean {
        return authorizedAccess.toList().contains(accessType)
    }

    fun initialize() {
        authorizedAccess.clear()
        if (DriveKitSharedPreferencesUtils.contains(ACCESS_RIGHTS_KEY)) {
            val type = AccessRightsTypeToken().type
            authorizedAccess.addAll(
                DriveKitSharedPreferencesUtils.getSerializableList(ACCESS_RIGHTS_KEY, type).toMutableList() as Collection<AccessType>
            )
        } else {
            // With nothing saved, every feature is allowed until the server replies.
            authorizedAccess.addAll(AccessType.values())
            updateAccessRights()
        }
    }

    fun removeAccessRightListener(accessRightListener: AccessRightListener) {
        val it = accessRightsListeners.iterator()
        while (it.hasNext()) {
            val listener = it.next().get()
            // Only live entries equal to the argument are removed; cleared references are skipped
            // and kept.
            if (listener != null && listener == accessRightListener) {
                it.remove()
            }
        }
    }

    internal fun reset() {
        DriveKitSharedPreferencesUtils.remove(ACCESS_RIGHTS_KEY)
        authorizedAccess.clear()
        authorizedAccess.addAll(AccessType.values())
        // Listeners are dropped as well, so they must register again after a reset.
        accessRightsListeners.clear()
    }

    fun updateAccessRights() {
        // The request is only queued when DriveKit.isConfigured() is true; otherwise the current
        // rights stay as they are.
        if (DriveKit.isConfigured()) {
            val searchParams = mutableMapOf<String, String>()
            searchParams["version"] = version.toString()
            NetworkingTaskManager.addRequest(Method.GET, DriveKitEndpoints.accessUrl, ACCESS_ID, null, searchParams, "", true,);
        }
    }

    internal fun updateAccessRights(accessRights: List<AccessType>) {
        authorizedAccess.clear()
        authorizedAccess.addAll(accessRights)
        DriveKitSharedPreferencesUtils.setSerializableList(ACCESS_RIGHTS_KEY, accessRights)
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        val it  = accessRightsListeners.toList().iterator()
        while (it.hasNext()) {
            val listener = it.next().get()
            if (listener != null) {
                listener.onAccessRightsUpdated()
            }
        }
    }
}
