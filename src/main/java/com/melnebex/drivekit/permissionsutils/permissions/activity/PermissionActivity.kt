/*
 * Works through the shared PermissionsUtilsUI.pendingViews list from its head. show fills in the
 * texts of the first view, ask requests its permission, and the result callbacks remove it through
 * next. When the list is empty, the activity finishes and
 * PermissionsUtilsUI.onPermissionViewsFinished is called, so a list that is empty at start closes
 * the screen at once.
 */
package com.melnebex.drivekit.permissionsutils.permissions.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI
import com.melnebex.drivekit.permissionsutils.permissions.model.PermissionView

/**
 * Shows the pending permission screens one after the other; each is left once its permission was
 * asked, whatever the answer, and the listener is called after the last one.
 */
class PermissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_activity_permission)
        findViewById<Button>(R.id.button_request_permission)!!.setOnClickListener { ask() }
        show()
    }

    /**
     * The head of the shared list is the screen on show; the activity keeps no position of its
     * own.
     */
    private fun current(): PermissionView? = PermissionsUtilsUI.pendingViews.firstOrNull()

    private fun show() {
        val view = current() ?: return done()
        title = getString(view.title)
        findViewById<TextView>(R.id.text_view_permission_title)!!.apply { setText(view.title); DriveKitUI.fonts.applyPrimary(this) }
        findViewById<TextView>(R.id.text_view_permission_description)!!.apply { setText(view.text); DriveKitUI.fonts.applySecondary(this) }
    }

    private fun ask() {
        val view = current() ?: return done()
        // Battery optimisation is not a runtime permission, so it goes through the system request
        // screen and returns in onActivityResult.
        if (view == PermissionView.BACKGROUND_TASK) {
            try {
                @Suppress("DEPRECATION")
                startActivityForResult(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:$packageName")), REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                // No screen can handle the request, so this step is skipped.
                next()
            }
        } else {
            ActivityCompat.requestPermissions(this, view.missingPermissions(this).toTypedArray(), REQUEST_CODE)
        }
    }

    /**
     * For example, LOCATION on Android 10+: once fine and coarse are granted, background location
     * is still missing. isGranted is then false and the same screen stays for a second ask. A
     * denial or an empty result array moves on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val view = current() ?: return done()
        // A granted step with a step still to ask (background location) keeps the screen.
        if (grantResults.isNotEmpty() && grantResults.all { it == 0 } && !view.isGranted(this)) show() else next()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so a refusal also moves on.
        if (requestCode == REQUEST_CODE) next()
    }

    private fun next() {
        // Does nothing on an empty list; show then finishes through done.
        PermissionsUtilsUI.pendingViews.removeFirstOrNull()
        show()
    }

    private fun done() {
        finish()
        PermissionsUtilsUI.onPermissionViewsFinished()
    }

    private companion object {
        /**
         * Used by both the permission request and the settings request.
         */
        const val REQUEST_CODE = 7
    }
}
