/*
 * Drives the permission screens and builds the app diagnosis. showPermissionViews stores the
 * ungranted views and the listener in shared state and starts PermissionActivity.
 * onPermissionViewsFinished later hands that listener its onFinish call. The configure setters
 * fill fields that getDiagnosis reads. initialize registers this object with the navigation
 * controller, which reaches startAppDiagnosisActivity through it. hasError and
 * getDiagnosisDescription each rebuild the whole diagnosis from the phone's current state.
 */
package com.melnebex.drivekit.permissionsutils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint
import com.melnebex.drivekit.common.ui.utils.ContactType
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper
import com.melnebex.drivekit.permissionsutils.diagnosis.activity.AppDiagnosisActivity
import com.melnebex.drivekit.permissionsutils.diagnosis.model.PermissionStatus
import com.melnebex.drivekit.permissionsutils.diagnosis.model.SensorType
import com.melnebex.drivekit.permissionsutils.permissions.activity.PermissionActivity
import com.melnebex.drivekit.permissionsutils.permissions.listener.PermissionViewListener
import com.melnebex.drivekit.permissionsutils.permissions.model.PermissionView

/** Permissions on-boarding and app diagnosis. */
object PermissionsUtilsUI : PermissionsUtilsUIEntryPoint {

    /**
     * Replaced, not appended to, on each showPermissionViews call; internal so other code in this
     * module can read and change it.
     */
    internal var pendingViews = mutableListOf<PermissionView>()
    /**
     * Set by showPermissionViews and cleared by onPermissionViewsFinished. A second
     * showPermissionViews before the finish replaces the first listener.
     */
    private var permissionViewListener: PermissionViewListener? = null

    /**
     * Read by getDiagnosis to add the Bluetooth line; stays false until configureBluetooth(true).
     */
    var isBluetoothNeeded = false
        private set
    var tutorialUrl: String? = null
        private set
    var contactType: ContactType = ContactType.NONE
        private set

    /**
     * The navigation controller can only open the diagnosis through this object after this call.
     */
    fun initialize() {
        DriveKitNavigationController.permissionsUtilsUIEntryPoint = this
    }

    fun configureBluetooth(needed: Boolean) {
        isBluetoothNeeded = needed
    }

    fun configureTutorialUrl(url: String) {
        tutorialUrl = url
    }

    fun configureContactType(contactType: ContactType) {
        this.contactType = contactType
    }

    /** Shows a screen for each permission of [views] not granted yet, then calls [listener]. */
    fun showPermissionViews(activity: Activity, views: List<PermissionView>, listener: PermissionViewListener) {
        // Views already granted are dropped first. For example, with LOCATION granted and ACTIVITY
        // not, only ACTIVITY is shown.
        pendingViews = views.filterNot { it.isGranted(activity) }.toMutableList()
        permissionViewListener = listener
        // With nothing to show, the listener is called at once and no activity starts.
        if (pendingViews.isEmpty()) {
            onPermissionViewsFinished()
        } else {
            // Started from the caller's activity, so no new-task flag is needed.
            activity.startActivity(Intent(activity, PermissionActivity::class.java))
        }
    }

    /**
     * Runs both from the empty case above and, within this module, once the pending views are
     * done.
     */
    internal fun onPermissionViewsFinished() {
        val listener = permissionViewListener
        // The listener is cleared before it is called, so it fires once, even if onFinish starts
        // another showPermissionViews that sets a new one.
        permissionViewListener = null
        listener?.onFinish()
    }

    override fun startAppDiagnosisActivity(context: Context) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        context.startActivity(Intent(context, AppDiagnosisActivity::class.java)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    /** One line of the diagnosis: what it checks, whether it is fine, and the settings that fix it. */
    class DiagnosisItem(@StringRes val title: Int, val valid: Boolean, val settingsAction: String)

    /**
     * Builds the lines in a fixed order: location, activity, notifications, Bluetooth if needed,
     * network, battery. That gives five or six items.
     */
    fun getDiagnosis(context: Context): List<DiagnosisItem> {
        val appSettings = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        /**
         * Location is valid only with both the permission and location turned on. Once the
         * permission is granted, the settings action points to location settings; otherwise it
         * opens the app's details page where the permission is granted.
         */
        val items = mutableListOf(
            DiagnosisItem(R.string.dk_perm_utils_app_diag_location_title,
                PermissionView.LOCATION.isGranted(context) && DiagnosisHelper.isSensorActivated(context, SensorType.GPS),
                if (PermissionView.LOCATION.isGranted(context)) Settings.ACTION_LOCATION_SOURCE_SETTINGS else appSettings),
            DiagnosisItem(R.string.dk_perm_utils_app_diag_activity_title, PermissionView.ACTIVITY.isGranted(context), appSettings),
            DiagnosisItem(R.string.dk_perm_utils_app_diag_notification_title,
                NotificationManagerCompat.from(context).areNotificationsEnabled(), appSettings))
        /**
         * Bluetooth follows the location pattern: permission plus adapter enabled, with settings
         * chosen the same way.
         */
        if (isBluetoothNeeded) {
            items += DiagnosisItem(R.string.dk_perm_utils_app_diag_bluetooth_title,
                PermissionView.NEARBY_DEVICES.isGranted(context) && DiagnosisHelper.isSensorActivated(context, SensorType.BLUETOOTH),
                if (PermissionView.NEARBY_DEVICES.isGranted(context)) Settings.ACTION_BLUETOOTH_SETTINGS else appSettings)
        }
        /**
         * Network only needs a connected active network; no permission is involved.
         */
        items += DiagnosisItem(R.string.dk_perm_utils_app_diag_network_title, DiagnosisHelper.isNetworkReachable(context),
            Settings.ACTION_WIRELESS_SETTINGS)
        /**
         * Valid only when the app is exempt from battery optimizations, which DiagnosisHelper
         * always reports below Android M.
         */
        items += DiagnosisItem(R.string.dk_perm_utils_app_diag_battery_title,
            DiagnosisHelper.getBatteryOptimizationsStatus(context) == PermissionStatus.VALID,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        return items
    }

    /**
     * True if at least one line is invalid; when Bluetooth is not needed, its state plays no part.
     */
    fun hasError(context: Context): Boolean = getDiagnosis(context).any { !it.valid }

    /**
     * Gives one line per item as title, " : ", then the ok or ko string. For example, granted
     * location with GPS off still shows the ko string.
     */
    fun getDiagnosisDescription(context: Context): String = getDiagnosis(context).joinToString("\n") {
        context.getString(it.title) + " : " + context.getString(
            if (it.valid) R.string.dk_perm_utils_app_diag_status_ok else R.string.dk_perm_utils_app_diag_status_ko)
    }
}
