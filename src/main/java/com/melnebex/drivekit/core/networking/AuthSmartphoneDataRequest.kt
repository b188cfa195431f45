/*
 * Gathers device, OS, app, language and SDK details into plain fields, each read once when the
 * object is built. Two separate DKDeviceIdManager instances supply the current and the previous
 * device id. Serializable lets the whole object be written out as one value.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils
import java.io.Serializable

/**
 * The device and app data sent with the login.
 */
class AuthSmartphoneDataRequest : Serializable {
    val deviceId = DKDeviceIdManager().deviceId
    val previousDeviceId = DKDeviceIdManager().previousDeviceId
    val deviceName = SmartphoneDataUtils.getDeviceName()
    val osType = SmartphoneDataUtils.getOsType()
    val osVersion = SmartphoneDataUtils.getOsVersion()
    val appVersion = SmartphoneDataUtils.getAppVersionName()
    val appBuildNumber = SmartphoneDataUtils.getAppBuildNumber()
    val language = SmartphoneDataUtils.getPhoneLanguage()
    val rawLanguage = SmartphoneDataUtils.getRawPhoneLanguage()
    val sdkVersion = SmartphoneDataUtils.getSdkVersion()
}
