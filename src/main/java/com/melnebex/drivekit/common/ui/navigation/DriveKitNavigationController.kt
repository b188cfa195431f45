package com.melnebex.drivekit.common.ui.navigation

/**
 * Entry points of the SDK UI modules; each module registers its own when it is initialized.
 */
object DriveKitNavigationController {
    var vehicleUIEntryPoint: VehicleUIEntryPoint? = null
    var permissionsUtilsUIEntryPoint: PermissionsUtilsUIEntryPoint? = null
}
