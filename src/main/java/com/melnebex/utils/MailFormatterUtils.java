/*
 * Assembles a plain-text diagnosis email body: a localized intro and comment prompt, name rows
 * from UserInfoManager, two rows read from default shared preferences, an empty phone row, then
 * the permissions diagnosis text.
 */
package com.melnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;

/**
 * Utility class that builds the mail content when diagnosis (not necessary SOFA).
 */


public class MailFormatterUtils {

    public static String buildSofaMaifBody(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mailBody ="";
        // The intro string takes the localized app name as its format argument.
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_intro, context.getString(R.string.app_name));
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_comment) + " ";
        mailBody += "\n\n";
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_lastname) + " " + UserInfoManager.getLastname() + "\n";
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_firstname) + " " + UserInfoManager.getFirstname() + "\n";
        // A key that was never stored yields null, which string concatenation prints as the text
        // null.
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_societaire) + " " + sharedPreferences.getString("societaireNumberPref", null) + "\n";
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_email) + " " + sharedPreferences.getString("email", null) + "\n";
        // Only the phone label and a space are written; no phone value is read.
        mailBody += context.getString(R.string.dk_perm_utils_app_diag_email_phone) + " ";
        mailBody += "\n\n";
        mailBody += PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(context);
        return mailBody;
    }

}
