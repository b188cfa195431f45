/*
 * Screen that asks the user to confirm account deletion before running it. The delete button opens
 * a non-cancelable dialog. Confirming shows a progress dialog and asks AccountManager to delete
 * the account; its listener then hides the progress and either shows an error toast or logs out
 * through the application. Cancelling at either point closes the screen.
 */
package com.melnebex.view.settings.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.melnebex.MelneBexApplication
import com.melnebex.R
import com.melnebex.authentication.AccountManager
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.DKAlertDialog
import com.melnebex.utils.ErrorMessageUtils
import com.melnebex.view.BaseActivity

class DeleteAccountActivity: BaseActivity() {

    companion object {
        /**
         * Starts this screen from the given activity with no extras.
         */
        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, DeleteAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        title = getString(R.string.activity_title_settings_account)
        setToolbarBackButtonVisible(true)
        trackScreenView("settings-delete-account", this.javaClass.simpleName)

        // The !! throws if the layout lacks this view. The dialog's title, text and button color
        // are set after show() returns the dialog, by looking up views in its inflated template.
        findViewById<TextView>(R.id.button_delete_account)!!.setOnClickListener {
            val dialog = DKAlertDialog.LayoutBuilder()
                .init(this)
                .layout(R.layout.template_alert_dialog_layout)
                .cancelable(false)
                .positiveButton(getString(R.string.dk_common_delete)) { _, _ -> deleteAccount() }
                .negativeButton(getString(R.string.button_cancel)) { _, _ -> finish() }
                .show()
            
            val title = dialog.findViewById<TextView>(R.id.text_view_alert_title)
            val description = dialog.findViewById<TextView>(R.id.text_view_alert_description)
            // Safe calls skip the text when the template has no such view.
            title?.text = getString(R.string.app_name)
            description?.text = getString(R.string.account_deletion_confirmation)
            (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(DriveKitUI.colors.criticalColor())
        }

        findViewById<TextView>(R.id.button_cancel_account_deletion)!!.setOnClickListener { finish() }

        findViewById<TextView>(R.id.text_view_warning_text)!!.setTextColor(DriveKitUI.colors.mainFontColor())
        findViewById<TextView>(R.id.text_view_explaining_text)!!.setTextColor(DriveKitUI.colors.mainFontColor())

    }

    /**
     * The progress dialog stays up until one of the listener callbacks hides it, so both paths
     * must call hideProgressDialog.
     */
    private fun deleteAccount() {
        showProgressDialog(getString(R.string.loading))

        val accountManager = AccountManager(this, object : AccountManager.Listener{
            override fun error(errorCode: Int) {
                hideProgressDialog()
                showError(errorCode)
            }

            override fun success() {
                hideProgressDialog()
                (applicationContext as MelneBexApplication).logout()
            }

        })

        accountManager.deleteAccount()
    }

    private fun showError(errorCode: Int) {
        // Maps the error code to a message resource, which the toast then displays.
        val errorMessage = ErrorMessageUtils.getMessageResIdByErrorCode(errorCode)
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Routes the toolbar's up arrow through the back handling and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
