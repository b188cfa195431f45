/*
 * Builds a diagnosis screen from PermissionsUtilsUI.getDiagnosis, with one coloured text row per
 * item; tapping an invalid row opens that item's settings action. A SensorsReceiver is registered
 * between onResume and onPause and rebuilds the list whenever GPS or Bluetooth is switched.
 * onResume also rebuilds it, so a state changed elsewhere shows on return. The tutorial and
 * contact buttons appear only when a tutorial URL or an e-mail contact is configured. Every
 * outside screen is started through open.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.ContactType
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI
import com.melnebex.drivekit.permissionsutils.permissions.receiver.SensorsReceiver

/**
 * Lists each diagnosis item with its state; an item to fix opens the settings that fix it. Offers
 * the tutorial and the support mail when they are configured.
 */
class AppDiagnosisActivity : AppCompatActivity() {

    /**
     * Which sensor changed and its new state are ignored: any switch simply rebuilds the whole
     * list.
     */
    private val sensorsReceiver = SensorsReceiver { _, _ -> refresh() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_activity_app_diagnosis)
        title = getString(R.string.dk_perm_utils_app_diag_title)
        DriveKitUI.trackScreen("diagnosis", javaClass.simpleName)

        val tutorial = findViewById<Button>(R.id.button_diagnosis_tutorial)!!
        val url = PermissionsUtilsUI.tutorialUrl
        // A null URL hides the button; its listener is still set but cannot be reached while the
        // button is gone.
        tutorial.visibility = if (url == null) View.GONE else View.VISIBLE
        tutorial.setOnClickListener { open(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

        val contact = findViewById<Button>(R.id.button_diagnosis_contact)!!
        val contactType = PermissionsUtilsUI.contactType
        contact.visibility = if (contactType is ContactType.EMAIL) View.VISIBLE else View.GONE
        // The cast is repeated here, so a click with any other contact type sends nothing.
        contact.setOnClickListener { (contactType as? ContactType.EMAIL)?.let { sendMail(it) } }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so each registration is matched once;
        // unregistering a receiver that is not registered throws.
        sensorsReceiver.register(this)
        refresh()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(sensorsReceiver)
    }

    private fun refresh() {
        val container = findViewById<LinearLayout>(R.id.diagnosis_items)!!
        // Cleared first so that repeated refreshes replace the rows instead of adding duplicates.
        container.removeAllViews()
        val valid = ContextCompat.getColor(this, R.color.dkValidColor)
        for (item in PermissionsUtilsUI.getDiagnosis(this)) {
            val row = layoutInflater.inflate(R.layout.dk_item_text, container, false) as TextView
            // The row reads the item's title, then " : ", then the ok or ko status string.
            row.text = getString(item.title) + " : " + getString(
                if (item.valid) R.string.dk_perm_utils_app_diag_status_ok else R.string.dk_perm_utils_app_diag_status_ko)
            row.setTextColor(if (item.valid) valid else DriveKitUI.colors.criticalColor())
            DriveKitUI.fonts.applySecondary(row)
            // Only invalid items get a click handler; tapping a valid row does nothing.
            if (!item.valid) {
                row.setOnClickListener {
                    open(Intent(item.settingsAction).apply {
                        // The application details screen needs this app's package URI; other
                        // actions are opened with no data.
                        if (item.settingsAction == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) data = Uri.parse("package:$packageName")
                    })
                }
            }
            container.addView(row)
        }
    }

    private fun sendMail(contact: ContactType.EMAIL) {
        val mail = contact.contentMail
        // A body that is not overridden gets the diagnosis appended.
        val body = if (mail.overrideMailBodyContent()) mail.getMailBody()
            else mail.getMailBody() + PermissionsUtilsUI.getDiagnosisDescription(this)
        // SENDTO with a mailto: URI limits the choice to mail apps; the address lists are passed
        // as arrays, the type these extras take.
        open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, mail.getRecipients().toTypedArray())
            .putExtra(Intent.EXTRA_BCC, mail.getBccRecipients().toTypedArray())
            .putExtra(Intent.EXTRA_SUBJECT, mail.getSubject())
            .putExtra(Intent.EXTRA_TEXT, body))
    }

    private fun open(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the phone handles it: nothing to open.
        }
    }
}
