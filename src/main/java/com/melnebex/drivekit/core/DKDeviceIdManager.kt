/*
 * Builds a device id from a suite name plus a creation time, both kept in the "dk_device"
 * preferences. The suite name joins OS type, manufacturer, model and OS version with "/", and the
 * creation time is the millisecond time of the first read. Both parts are created on the first
 * deviceId read and then reused. checkSuiteName records a changed suite name and keeps the old id
 * in previousDeviceId. checkBrokenDeviceIds clears sensorsReliable when the current id is in a
 * given list. Constructing this class needs DriveKit.applicationContext already set.
 */
package com.melnebex.drivekit.core

import android.content.SharedPreferences
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils

class DKDeviceIdManager {

    // <editor-fold desc="Properties">

    private val sharedPrefs = DriveKit.applicationContext!!.getSharedPreferences("dk_device", android.content.Context.MODE_PRIVATE)

    private val SEPARATOR = "/"

    private fun buildCreationDate(): Long {
        val creationDate = sharedPrefs.getLong("creation_date", 0L)
        // A stored 0 means no date yet; the first call saves the current time, so every later id
        // ends with the same suffix.
        return if(creationDate ==  0L) {
            val newCreationDate = System.currentTimeMillis()
            sharedPrefs.edit().putLong("creation_date", newCreationDate).apply()
            newCreationDate
        } else
            creationDate
    }

    private fun buildDeviceId() = (getLocalSuiteName() ?: let {
        buildSuiteName().also { newSuiteName -> saveSuiteName(newSuiteName) }
    }) + SEPARATOR + buildCreationDate()

    private fun buildSuiteName(): String {
        return SmartphoneDataUtils.getOsType() +
                SEPARATOR +
                SmartphoneDataUtils.getManufacturer() +
                SEPARATOR +
                SmartphoneDataUtils.getModel() +
                SEPARATOR +
                SmartphoneDataUtils.getOsVersion()
    }

    internal fun checkBrokenDeviceIds(ids: List<String>) {
        sensorsReliable = !ids.contains(this.deviceId)
    }

    internal fun checkSuiteName(){
        val newSuiteName = buildSuiteName()
        val localSuiteName = getLocalSuiteName()
        if(newSuiteName != localSuiteName){
            // A null or blank stored name means no id has been built yet; nothing is recorded, and
            // the first deviceId read saves the name.
            if(!localSuiteName.isNullOrBlank()){
                DriveKitLog.i("DriveKit Core", "Suite name has changed")
                previousDeviceId = deviceId
                // The setter saves only the suite name, so the stored creation date remains the
                // id's suffix.
                deviceId = newSuiteName
                sensorsReliable = true
            }
        }
    }

    var deviceId: String
        get() = buildDeviceId()
        set(value) = saveSuiteName(value)

    private fun getLocalSuiteName() : String? {
        return sharedPrefs.getString("suite_name", null)
    }

    private fun saveSuiteName(suiteName: String) {
        sharedPrefs.edit().putString("suite_name", suiteName).apply()
    }

    var previousDeviceId: String?
        get() = sharedPrefs.getString("previous_device_id", null)
        set(value) = sharedPrefs.edit().putString("previous_device_id", value).apply()

    var sensorsReliable: Boolean
        get() = sharedPrefs.getBoolean("sensors_reliable", true)
        set(value) = sharedPrefs.edit().putBoolean("sensors_reliable", value).apply()

}
