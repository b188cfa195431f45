/*
 * Single-method contract that starts the diagnosis screen from a given Context.
 */
package com.melnebex.drivekit.common.ui.navigation

import android.content.Context

interface PermissionsUtilsUIEntryPoint {
    fun startAppDiagnosisActivity(context: Context)
}
