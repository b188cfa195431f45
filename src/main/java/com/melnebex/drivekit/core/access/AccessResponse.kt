/*
 * Server reply for the access request; either list is null when its field is missing from the
 * JSON.
 */
package com.melnebex.drivekit.core.access

data class AccessResponse (val authorizedAccess: List<AccessType>?, val deviceIds: List<String>?)
