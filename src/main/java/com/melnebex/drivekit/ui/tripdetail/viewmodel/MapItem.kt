package com.melnebex.drivekit.ui.tripdetail.viewmodel

/**
 * The themes a trip's detail can show on its map (BuildConfig.MAP_THEME).
 */
enum class MapItem {
    SAFETY,
    ECO_DRIVING,
    DISTRACTION,
    SYNTHESIS
}
