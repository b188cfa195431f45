package com.melnebex.drivekit.vehicle.ui.picker.viewmodel

/**
 * Which category steps the vehicle picker offers (BuildConfig.CATEGORY_CONFIG_TYPE).
 */
enum class CategoryConfigType {
    BOTH_CONFIG
}
