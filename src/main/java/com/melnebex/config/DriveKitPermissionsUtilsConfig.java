/*
 * Initializes the permissions-utils UI, sets a tutorial link when one is defined, and configures
 * email as the contact type. The mail content is built through callbacks, so values such as the
 * stored account email are read each time a mail is composed, not at configure time.
 */
package com.melnebex.config;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.common.ui.utils.ContactType;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;

import java.util.Collections;
import java.util.List;

public class DriveKitPermissionsUtilsConfig {



    private static DriveKitPermissionsUtilsConfig driveKitPermissionsUtilsConfig;

    public static DriveKitPermissionsUtilsConfig getInstance() {
        if (driveKitPermissionsUtilsConfig == null) {
            driveKitPermissionsUtilsConfig = new DriveKitPermissionsUtilsConfig();
        }
        return driveKitPermissionsUtilsConfig;
    }

    public void configure(Context context){

        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);

        PermissionsUtilsUI.INSTANCE.initialize();
        String tutoUrl = context.getString(R.string.diagnosis_tutorial_url);
        // An empty tutorial URL resource means no tutorial link is configured.
        if(!tutoUrl.isEmpty()) {
            PermissionsUtilsUI.INSTANCE.configureTutorialUrl(tutoUrl);
        }

        PermissionsUtilsUI.INSTANCE.configureContactType(new ContactType.EMAIL(new ContentMail() {
            @Override
            public List<String> getRecipients() {
                // One recipient each for To and Bcc: the help address from ContactMailUtils and
                // the bcc string resource.
                return Collections.singletonList(ContactMailUtils.getHelpMail(context)) ;
            }

            @Override
            public List<String> getBccRecipients() {
                return Collections.singletonList(context.getString(R.string.bcc_email));
            }

            @Override
            public String getSubject() {
                // The subject is the app name, a dash, then the request text, as in "AppName -
                // <request text>".
                return context.getString(R.string.app_name) + " - " + context.getString(R.string.ask_for_request);
            }

            @Override
            public String getMailBody() {
                // For CONDUIRE the body comes from MailFormatterUtils. Otherwise it has two
                // labelled lines, the account email then the app name, and ends with a blank line.
                if(overrideMailBodyContent()){
                    return MailFormatterUtils.buildSofaMaifBody(context);
                }else {
                    // The email preference is read at this moment; DriverIdentity may have stored
                    // a user id there in place of an email.
                    String result = context.getString(R.string.dk_perm_utils_app_diag_email_account) + " " + appPreferencesUtils.getEmailPref() + "\n";
                    result += context.getString(R.string.dk_perm_utils_app_diag_email_app) + " "
                            + context.getString(R.string.app_name) + "\n\n";
                    return result;
                }
            }

            @Override
            public boolean overrideMailBodyContent() {
                return TechnicalName.getCurrent() == TechnicalName.CONDUIRE;
            }
        }));

    }
}
