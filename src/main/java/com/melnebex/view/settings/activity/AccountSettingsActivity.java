/*
 * Builds the account settings screen from the build-time list of account fields and lets the
 * editable ones be changed through dialogs. initContent creates one EditTextSettings per entry,
 * tags it with the field type's integer value and keeps it in mEditTextFields. refreshFieldsValues
 * reads each tag back to choose where the shown value comes from, either UserInfoManager or shared
 * preferences; it runs again in onResume and after each successful change. Clicking an editable
 * field opens either the password dialog or a single-text dialog, whose OK button calls the
 * matching update and keeps the dialog open on failure.
 */
package com.melnebex.view.settings.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.ChangeMail;
import com.melnebex.authentication.ChangePassword;
import com.melnebex.authentication.ChangePasswordRequest;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.utils.AccountField;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EditTextSettings;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class AccountSettingsActivity extends BaseActivity {

    /**
     * Shown in place of the real password, which is never read back; the PASSWORD field is
     * switched to a masked input type so the placeholder appears as dots.
     */
    private static final String PASSWORD_PLACEHOLDER = "PASSWORD";

    /**
     * Views kept in the order of BuildConfig.ACCOUNT_FIELDS; each one's tag is its only link back
     * to its field type.
     */
    private final ArrayList<EditTextSettings> mEditTextFields = new ArrayList<>();
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_settings);

        setTitle(getString(R.string.activity_title_settings_account));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-account", this.getClass().getSimpleName());

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshFieldsValues();
    }

    private void initContent() {
        LinearLayout linearLayout = findViewById(R.id.textInputLayoutContainer);
        // The delete button is visible only when DELETE_ACCOUNT_ENABLED is true in the build
        // configuration.
        findViewById(R.id.button_delete_account_settings).setVisibility(BuildConfig.DELETE_ACCOUNT_ENABLED ? View.VISIBLE : View.GONE);

        for (AccountField field : BuildConfig.ACCOUNT_FIELDS) {

            final AccountField.AccountFieldType accountFieldType = field.getAccountFieldType();
            EditTextSettings editTextSettings = new EditTextSettings(this);
            editTextSettings.setKeepUnderline(true);
            editTextSettings.setIsEditable(field.getIsEditable(), true);
            // Editable fields get the edit icon and a click listener on the inner EditText;
            // non-editable ones hide the icon and get no listener, so they never open a dialog.
            if(field.getIsEditable()) {
                editTextSettings.displayEditIcon();
                editTextSettings.getEditText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(editTextSettings);
                    }
                });

            }
            else {
                editTextSettings.hideEditIcon();
            }
            editTextSettings.setInputType(field.getAccountFieldType().getInputType());
            editTextSettings.setLabel(getString(accountFieldType.getIdStringResTitle()));
            // The tag is the Integer from getValue. refreshFieldsValues, getEditTextSettingsByTag
            // and handleClick all cast it back to Integer and resolve it with getEnum, so a change
            // to the tag type must change all three.
            editTextSettings.setTag(accountFieldType.getValue());

            linearLayout.addView(editTextSettings);
            mEditTextFields.add(editTextSettings);
        }

        // Fills values right after building the views; onResume runs the same refresh, so values
        // are current again when returning from another screen.
        refreshFieldsValues();
    }

    public void onDeleteAccountClicked(View view) {
        DeleteAccountActivity.Companion.launchActivity(this);
    }

    /**
     * For each field the value starts as an empty string and is replaced from the source for its
     * type; a type with no case here shows an empty field.
     */
    private void refreshFieldsValues() {

        for (EditTextSettings editTextSettings : mEditTextFields) {
            final AccountField.AccountFieldType accountFieldType = AccountField.AccountFieldType.getEnum((Integer) editTextSettings.getTag());
            String value = "";
            switch (accountFieldType) {
                case FIRSTNAME:
                    value = UserInfoManager.getFirstname();
                    break;
                case LASTNAME:
                    value = UserInfoManager.getLastname();
                    break;
                case TEAM:
                    value = mPreferences.getString("teamNamePref", "");
                    break;
                case PSEUDO:
                    value = UserInfoManager.getPseudo();
                    break;
                case EMAIL:
                    value = mPreferences.getString("email", "");
                    break;
                case PASSWORD:
                    editTextSettings.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    value = PASSWORD_PLACEHOLDER;
                    break;
                case CONTRACT_NUMBER:
                    value = mPreferences.getString("contractNumberPref", "");
                    break;
                case START_EFFECTIVE_DATE:
                    final String startEffectiveDate = AppPreferencesUtils.getInstance(this).getStartEffectiveDatePref();
                    // Only a non-empty stored date is formatted with DateConverter; with none the
                    // field stays empty.
                    if(!TextUtils.isEmpty(startEffectiveDate)) {
                        value = DateConverter.formattedDateDayMonthYear(startEffectiveDate);
                    }
                default:
                    break;
            }
            editTextSettings.getEditText().setText(value);
        }
    }

    /**
     * Linear search that returns null when no field carries the tag; here it is called only with a
     * type read from a clicked field's tag, so a match exists.
     */
    private EditTextSettings getEditTextSettingsByTag(int tag) {
        for (EditTextSettings editTextSettings : mEditTextFields) {
            if(tag == (Integer)editTextSettings.getTag()){
                return editTextSettings;
            }
        }
        return null;
    }

    /**
     * PASSWORD opens the two-field password dialog; every other editable type opens the
     * single-text dialog.
     */
    private void handleClick(EditTextSettings editTextSettings) {
        final AccountField.AccountFieldType accountFieldType = AccountField.AccountFieldType.getEnum((Integer) editTextSettings.getTag());
        if (accountFieldType == AccountField.AccountFieldType.PASSWORD) {
            showAlertDialogPassword();
        }
        else {
            showAlertDialogText(accountFieldType);
        }
    }

    private void showAlertDialogText(final AccountField.AccountFieldType accountFieldType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.layout_alert_dialog_change_field, null);

        final TextInputEditText editText = v.findViewById(R.id.edit_text_value);

        // Prefills the dialog with the value currently shown in the matching field.
        editText.setText(getEditTextSettingsByTag(accountFieldType.getValue()).getText());
        editText.setSingleLine();
        editText.requestFocus();

        // The positive button gets a null listener here and a real one after show(), because the
        // builder's default button handling dismisses the dialog; the later listener keeps it open
        // until the update succeeds. getButton only returns the button once the dialog is shown.
        builder.setView(v)
                .setCancelable(false)
                .setTitle(accountFieldType.getIdStringResAlertDialogTitle())
                .setMessage(accountFieldType.getIdStringResAlertDialogDesc())
                .setNegativeButton(R.string.button_cancel, (di, id) -> di.dismiss())
                .setPositiveButton(R.string.button_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String pseudo;
            String firstName;
            String lastName;
            // Only FIRSTNAME, LASTNAME, PSEUDO and EMAIL act on OK, and other types leave the
            // dialog open. Names are updated as a pair, so editing one sends the other's current
            // value from UserInfoManager; e.g. changing the first name to "Ana" sends ("Ana",
            // current last name).
            switch (accountFieldType) {
                case FIRSTNAME:
                    firstName = editText.getText().toString();
                    lastName = UserInfoManager.getLastname();
                    changeNames(dialog, view, firstName, lastName);
                    break;
                case LASTNAME:
                    firstName = UserInfoManager.getFirstname();
                    lastName = editText.getText().toString();
                    changeNames(dialog, view, firstName, lastName);
                    break;
                case PSEUDO:
                    pseudo = editText.getText().toString();
                    changePseudo(dialog, view, pseudo);
                    break;
                case EMAIL:
                    final String email = editText.getText().toString();
                    changeMail(dialog, view, email);
                    break;
            }
        });

    }

    /**
     * On success the dialog is dismissed and every field reloaded; on failure a snackbar appears
     * on the OK button and the dialog stays open for another try.
     */
    private void changePseudo(AlertDialog dialog, View view, String pseudo) {
        UserInfoManager.updatePseudo(pseudo, success -> {
            hideProgressDialog();
            if (success) {
                dialog.dismiss();
                refreshFieldsValues();
            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success reloads fields before dismissing. Failure maps the error code to a message through
     * showError and leaves the dialog open with the typed address.
     */
    private void changeMail(final AlertDialog dialog, final View view, final String email){
        ChangeMail changeMail = new ChangeMail(new ChangeMail.Listener() {
            @Override
            public void success() {
                refreshFieldsValues();
                dialog.dismiss();
            }

            @Override
            public void error(int reason) {
                showError(view, reason);
            }
        });

        changeMail.changeMail(this, email);
    }

    /**
     * Same outcome handling as changePseudo: dismiss and reload on success, snackbar and keep the
     * dialog on failure.
     */
    private void changeNames(AlertDialog dialog, View view, String firstName, String lastName) {
        UserInfoManager.updateNames(firstName, lastName, success -> {
            if (success) {
                dialog.dismiss();
                refreshFieldsValues();

            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void showAlertDialogPassword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.layout_alert_dialog_view_password, null);

        final TextInputEditText editTextOld = v.findViewById(R.id.edit_text_password_old);
        final TextInputEditText editTextNew = v.findViewById(R.id.edit_text_password_new);
        final TextInputLayout oldLayout = v.findViewById(R.id.password_wrapper_old);
        final TextInputLayout newLayout = v.findViewById(R.id.password_wrapper_new);

        newLayout.setHelperText(getString(R.string.password_strength_requirement));

        builder.setView(v)
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancel, (di, id) -> di.dismiss())
                .setPositiveButton(R.string.button_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String newPassword = editTextNew.getText().toString();
            String oldPassword = editTextOld.getText().toString();

            // Both fields empty marks both. Only the old field empty marks it and also checks the
            // new password's strength. Only the new field empty marks it. With both filled, the
            // request goes out only when PasswordUtils accepts the new password. Focus goes to the
            // field to fix, e.g. old "abc" with an empty new clears the old error and flags the
            // new field as empty.
            if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(oldPassword)) {
                newLayout.setErrorEnabled(true);
                newLayout.setError(getString(R.string.error_empty_field));
                oldLayout.setErrorEnabled(true);
                oldLayout.setError(getString(R.string.error_empty_field));
                oldLayout.requestFocus();

            } else if (TextUtils.isEmpty(oldPassword)) {
                if (!TextUtils.isEmpty(newPassword) && PasswordUtils.checkPasswordRequirement(newPassword)) {
                    newLayout.setErrorEnabled(false);
                } else {
                    newLayout.setErrorEnabled(true);
                    newLayout.setError(getString(R.string.password_strength_requirement));
                }
                oldLayout.setErrorEnabled(true);
                oldLayout.setError(getString(R.string.error_empty_field));
                oldLayout.requestFocus();

            } else if (TextUtils.isEmpty(newPassword)) {
                if (!TextUtils.isEmpty(oldPassword)) {
                    oldLayout.setErrorEnabled(false);
                }
                newLayout.setErrorEnabled(true);
                newLayout.setError(getString(R.string.error_empty_field));
                newLayout.requestFocus();

            } else {
                if (PasswordUtils.checkPasswordRequirement(newPassword)) {
                    dialog.dismiss();
                    // The dialog closes before the request, so server-side errors come back as
                    // separate alert dialogs rather than inline field errors.
                    changePassword(editTextOld.getText().toString(), editTextNew.getText().toString());

                } else {
                    newLayout.setErrorEnabled(true);
                    newLayout.setError(getString(R.string.password_strength_requirement));
                    newLayout.requestFocus();
                    oldLayout.setErrorEnabled(false);
                }
            }

        });
    }

    /**
     * The progress dialog is hidden in both branches. Error code 2 shows failed_pwd_change, codes
     * 1 and 999 show wrong_pwd_change, and any other code closes the progress dialog with no
     * message.
     */
    private void changePassword(String oldPassword, String newPassword) {
        showProgressDialog(getString(R.string.save_pasword));
        ChangePassword changePassword = new ChangePassword();
        changePassword.setOldPassword(oldPassword);
        changePassword.setPassword(newPassword);
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest((success, errorCode) -> {
            if (success) {
                hideProgressDialog();
                showAlertDialog(getString(R.string.app_name),getString(R.string.success_pwd_change));
            } else {
                hideProgressDialog();
                switch (errorCode) {
                    case 2:
                        showAlertDialog(getString(R.string.app_name),getString(R.string.failed_pwd_change));
                        break;
                    case 1:
                    case 999:
                        showAlertDialog(getString(R.string.app_name),getString(R.string.wrong_pwd_change));
                        break;
                    default:
                        break;
                }
            }
        });
        changePasswordRequest.changePassword(changePassword, this);
    }

    /**
     * Maps the reason code to a string resource through ErrorMessageUtils and anchors the snackbar
     * on the given view.
     */
    private void showError(View view, int reason) {
        Snackbar.make(view, ErrorMessageUtils.getMessageResIdByErrorCode(reason), Snackbar.LENGTH_SHORT).show();
    }
}
