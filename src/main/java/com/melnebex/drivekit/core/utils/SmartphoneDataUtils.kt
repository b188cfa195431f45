/*
 * Gathers device, OS, app package and locale details for the SDK. The package lookups read the
 * DriveKit application context, which must be set before they run, and fall back to -1 or an empty
 * string when the package is not found. The device name combines manufacturer and model through
 * the private capitalize helper.
 */
package com.melnebex.drivekit.core.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat
import com.melnebex.drivekit.core.DriveKit

/**
 * Object containing useful information about the smartphone (OS, version...).
 */
object SmartphoneDataUtils {

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
     * empty string.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    fun getAppBuildNumber(): Int {
        var id = -1
        try {
            val pInfo: PackageInfo =
                DriveKit.applicationContext!!.packageManager.getPackageInfo(
                    DriveKit.applicationContext!!.packageName,
                    0
                )
            // toInt keeps only the low 32 bits of the long version code.
            id = PackageInfoCompat.getLongVersionCode(pInfo).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            // fail silently
        }
        return id
    }

    fun getAppVersionName(): String {
        var versionName = ""
        try {
            val pInfo: PackageInfo =
                DriveKit.applicationContext!!.packageManager.getPackageInfo(
                    DriveKit.applicationContext!!.packageName,
                    0
                )
            // A null versionName turns into the text "null" through toString rather than staying
            // empty.
            versionName = pInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // fail silently
        }
        return versionName
    }

    /**
     * @return [String] smartphone manufacturer & model.
     * @see getManufacturer
     * @see getModel
     */
    fun getDeviceName(): String {
        val manufacturer = getManufacturer()
        val model = getModel()
        // A case-sensitive prefix check avoids repeating the brand: manufacturer "abc" with model
        // "abc X1" gives "Abc X1", while model "Z2" gives "Abc Z2".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            "${capitalize(manufacturer)} $model"
        }
    }

    /**
     * @return [Int] android version API.
     */
    fun getOsVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * @return [String] android os.
     */
    fun getOsType(): String {
        return "Android"
    }

    /**
     * @return [String] smartphone manufacturer.
     */
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * @return [String] smartphone model.
     */
    fun getModel(): String {
        return Build.MODEL
    }

    /**
     * @return [String] smartphone language.
     */
    fun getPhoneLanguage(): String {
        val languages = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        // Uses the first locale of the system configuration, not the app's, and maps its ISO
        // language code to a name; "de" falls to "OTHER".
        return when (languages.get(0).language) {
            "en" -> "ENGLISH"
            "fr" -> "FRENCH"
            "it" -> "ITALIAN"
            "es" -> "SPANISH"
            "sv" -> "SWEDISH"
            "pt" -> "PORTUGUESE"
            else -> "OTHER"
        }
    }

    /**
     * @return [String] smartphone raw language.
     */
    fun getRawPhoneLanguage(): String {
        val languages = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        // Returns the full BCP 47 tag of that locale, such as "fr-CA", unlike the coarse mapping
        // above.
        return languages.get(0).toLanguageTag()
    }

    /**
     * @return [String] DriveKit version.
     */
    fun getSdkVersion() = "1.18.0"

}
