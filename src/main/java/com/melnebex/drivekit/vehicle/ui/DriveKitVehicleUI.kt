/*
 * Holds the settings that the vehicle screens read each time they draw, and opens the vehicle list
 * and odometer screens. Each configure, enable or show method only overwrites one field, so a
 * change takes effect the next time a screen reads that field. initialize must run before the
 * shared navigation controller can reach the vehicle list through this object.
 */
package com.melnebex.drivekit.vehicle.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.common.ui.listener.ContentMail
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.ui.odometer.activity.OdometerActivity
import com.melnebex.drivekit.vehicle.ui.picker.viewmodel.CategoryConfigType
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction

/** Vehicle screens: the vehicle list, the picker, the beacon scan and the odometer, with their settings. */
object DriveKitVehicleUI : VehicleUIEntryPoint {

    /**
     * Types offered on the picker's first step; every type by default.
     */
    var vehicleTypes: List<VehicleType> = VehicleType.values().toList()
        private set
    var categoryConfigType = CategoryConfigType.BOTH_CONFIG
        private set
    /** Empty: every brand of the chosen type. */
    var brands: List<VehicleBrand> = listOf()
        private set
    var brandsWithIcons = false
        private set
    /**
     * Modes listed in the detection mode dialog; the picker also chooses a new vehicle's mode from
     * this list.
     */
    var detectionModes: List<DetectionMode> = DetectionMode.values().toList()
        private set
    var addVehicleEnabled = true
        private set
    /**
     * With the default of Int.MAX_VALUE the count never hides the list's add button; with 2, the
     * button is hidden once two vehicles exist.
     */
    var maxVehicles = Int.MAX_VALUE
        private set
    var removeBeaconEnabled = true
        private set
    var odometerEnabled = true
        private set
    /**
     * The list filters these for each vehicle before offering them in its action menu, keeping the
     * configured order.
     */
    var vehicleActions: List<VehicleAction> = VehicleAction.values().toList()
        private set
    /**
     * While this is null, the beacon diagnostic screen hides its contact button and its mail
     * action does nothing.
     */
    var beaconDetailEmail: ContentMail? = null
        private set

    fun initialize() {
        DriveKitNavigationController.vehicleUIEntryPoint = this
    }

    fun configureVehiclesTypes(types: List<VehicleType>) {
        vehicleTypes = types
    }

    fun configureCategoryConfigType(type: CategoryConfigType) {
        categoryConfigType = type
    }

    fun configureBrands(brands: List<VehicleBrand>) {
        this.brands = brands
    }

    fun showBrandsWithIcons(show: Boolean) {
        brandsWithIcons = show
    }

    fun configureDetectionModes(modes: List<DetectionMode>) {
        detectionModes = modes
    }

    fun enableAddVehicle(enable: Boolean) {
        addVehicleEnabled = enable
    }

    fun configureMaxVehicles(max: Int) {
        maxVehicles = max
    }

    fun enableRemoveBeacon(enable: Boolean) {
        removeBeaconEnabled = enable
    }

    fun enableOdometer(enable: Boolean) {
        odometerEnabled = enable
    }

    fun configureVehicleActions(actions: List<VehicleAction>) {
        vehicleActions = actions
    }

    fun configureBeaconDetailEmail(contentMail: ContentMail) {
        beaconDetailEmail = contentMail
    }

    /**
     * A context that is not an Activity has no task to start into, so Android needs
     * FLAG_ACTIVITY_NEW_TASK in that case.
     */
    override fun startVehicleListActivity(context: Context) {
        context.startActivity(Intent(context, VehiclesListActivity::class.java)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    fun startOdometerUIActivity(activity: Activity, vehicleId: String) {
        OdometerActivity.launchActivity(activity, vehicleId)
    }
}
