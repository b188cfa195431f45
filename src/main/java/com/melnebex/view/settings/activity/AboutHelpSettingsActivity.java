/*
 * Shows the about-and-help settings screen and routes each of its buttons to a destination.
 * onCreate registers this activity as the one click listener for fourteen button ids. onClick
 * switches on the clicked id to open another activity, compose an email, open the dialer, open the
 * store listing, or hand off to DriveKit UI entry points. The stored "email" preference is read on
 * each click and used by the mail-composing branches.
 */
package com.melnebex.view.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.melnebex.R;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.ContactTelUtils;
import com.melnebex.utils.MailFormatterUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

public class AboutHelpSettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_help_settings);
        setTitle(getString(R.string.activity_title_settings_about_help));
        // Each id listed here needs a matching case in onClick; an id without one falls to the
        // default branch and the click does nothing.
        setOnClickListener(this, new int[]{
                R.id.button_tutorial,
                R.id.button_faq,
                R.id.button_term_of_use,
                R.id.button_participate,
                R.id.button_privacy_policy,
                R.id.button_rate_app,
                R.id.button_contact_us,
                R.id.button_contact_us_tel,
                R.id.assistance,
                R.id.button_about,
                R.id.button_working_hours,
                R.id.button_ranking,
                R.id.button_my_beacon,
                R.id.button_diagnostic});

        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-home", this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Default shared preferences hold the "email" value read by the participate and contact-us
        // branches; a missing entry yields an empty string.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent;
        switch (v.getId()) {
            case R.id.button_tutorial:
                intent = new Intent(this, TutorialActivity.class);
                startActivity(intent);
                break;
            case R.id.button_faq:
                intent = new Intent(this, FaqActivity.class);
                startActivity(intent);
                break;
            case R.id.button_term_of_use:
                handleCgu();
                break;
            case R.id.button_participate:
                // Builds a help request mail to the help address. The body has an account line
                // with the stored email, an app-name line, a blank line and then the permissions
                // diagnosis text, e.g. "<account label> <email>\n<app label> <app
                // name>\n\n<diagnosis>".
                String email = ContactMailUtils.getHelpMail(this);
                String userMail = preferences.getString("email", "");
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");

                String mailBody = getString(R.string.dk_perm_utils_app_diag_email_account) + " " + userMail + "\n";
                mailBody += getString(R.string.dk_perm_utils_app_diag_email_app) + " " + getString(R.string.app_name) + "\n\n";
                mailBody += PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(this);

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.ask_for_request));
                intent.putExtra(Intent.EXTRA_TEXT, mailBody);
                String bcc = getString(R.string.bcc_email);
                // BCC is added only when the bcc_email resource is non-empty, so a blank resource
                // sends no hidden copy.
                if (!TextUtils.isEmpty(bcc)) {
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
                }
                startActivity(intent);

                break;
            case R.id.button_privacy_policy:
                handlePrivacyPolicy();
                break;
            case R.id.button_rate_app:
                // Tries the store app intent first; if no activity can handle it, the
                // ActivityNotFoundException branch opens the web listing for this package name
                // instead.
                try {
                    intent = buildPlayStoreIntent();
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.button_contact_us:
                String userName = preferences.getString("email", "");
                String userLastName = UserInfoManager.getLastname();
                String userFirstName = UserInfoManager.getFirstname();

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ContactMailUtils.getContactMail(this)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The body is prefilled only when the current technical name is CONDUIRE;
                // otherwise the mail opens with just the recipient, subject and optional BCC.
                if (TechnicalName.getCurrent() == TechnicalName.CONDUIRE) {
                    intent.putExtra(Intent.EXTRA_TEXT, MailFormatterUtils.buildSofaMaifBody(AboutHelpSettingsActivity.this));
                }
                String bccEmail = getString(R.string.bcc_email);
                if (!TextUtils.isEmpty(bccEmail)) {
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{bccEmail});
                }
                startActivity(intent);
                break;
            case R.id.button_contact_us_tel:
                intent = new Intent(Intent.ACTION_VIEW);
                // Both phone buttons use ACTION_VIEW with a tel: URI, which opens the dialer with
                // the number filled in rather than placing the call.
                intent.setData(Uri.parse("tel:" + ContactTelUtils.getPhoneNumber(this)));
                startActivity(intent);
                break;
            case R.id.assistance:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + getString(R.string.contact_assistance)));
                startActivity(intent);
                break;
            case R.id.button_about:
                startActivity(new Intent(AboutHelpSettingsActivity.this, AboutSettingsActivity.class));
                break;
            case R.id.button_ranking:
                intent = new Intent(this, RankingSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_my_beacon:
                displayBeaconDiagnostic();
                break;
            case R.id.button_diagnostic:
                // The diagnosis screen opens only when a permissions-utils entry point is
                // registered with the navigation controller; with none, the button has no effect.
                PermissionsUtilsUIEntryPoint entryPoint = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                if (entryPoint != null) {
                    entryPoint.startAppDiagnosisActivity(this);
                }
                break;
            case R.id.button_working_hours:
                // Working hours are handed to the trip analysis UI module, which starts its own
                // activity from this context.
                DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(this);
                break;
            default:
                break;
        }
    }
}
