/*
 * Builds the service endpoint URLs by appending fixed paths to DriveKit.config.baseUrl; each value
 * is computed once, when this object is first accessed.
 */
package com.melnebex.drivekit.core

object DriveKitEndpoints {

    val loginUrl = DriveKit.config.baseUrl +   "/v2/drivekit/auth/login"
    val refreshUrl = DriveKit.config.baseUrl +  "/v2/drivekit/auth/refresh"
    val accessUrl = DriveKit.config.baseUrl + "/v2/drivekit/access"
    val driverNamesUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/names"
    val driverNamesUrlDup = DriveKit.config.baseUrl +  "/v2/drivekit/driver/names"
}
