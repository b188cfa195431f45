/*
 * Each button's handler first checks the fields with checkFields, then shows a progress dialog and
 * calls an authentication class. That class's callback maps status codes to helpers of
 * AuthenticationActivity such as networkUnavailable, invalidCredentials, loginError, loginFailed
 * and signinFailed. A successful sign-up calls the two-argument login, so a new account goes
 * through the same callbacks as the login button. Lost password hides the dialog and picks its
 * message inside a single lambda. The fields are read again on each click.
 */
package com.melnebex.view.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.LostPassword;
import com.melnebex.authentication.Signin;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.networking.NetworkingErrorManager;

import java.util.HashMap;

/**
 * The log-in screen: e-mail and password log the driver in; with SIGNIN_ALLOWED the same fields
 * sign up a new account (then log it in), with LOST_PASSWORD_DISPLAY the e-mail asks for a new
 * password. The terms and the privacy policy are a tap away.
 */
public class LoginChooserActivity extends AuthenticationActivity {

    private EditText editTextEmail;
    private EditText editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_chooser);
        trackScreenView("login", this.getClass().getSimpleName());

        // This inherited field is where every snack bar of this screen is shown, so it must be set
        // before any click handler runs.
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        editTextEmail = findViewById(R.id.edit_text_login_email);
        editTextPassword = findViewById(R.id.edit_text_login_password);

        // Build flags hide the two optional buttons, but their listeners are still attached below.
        // A GONE button cannot be tapped, so those handlers are unreachable in such builds.
        setVisibility(BuildConfig.SIGNIN_ALLOWED ? View.VISIBLE : View.GONE, R.id.button_signin);
        setVisibility(BuildConfig.LOST_PASSWORD_DISPLAY ? View.VISIBLE : View.GONE, R.id.button_lost_password);
        setOnClickListener(v -> login(), R.id.button_login);
        setOnClickListener(v -> signin(), R.id.button_signin);
        setOnClickListener(v -> lostPassword(), R.id.button_lost_password);
        setOnClickListener(v -> handleCgu(), R.id.button_cgu);
        setOnClickListener(v -> handlePrivacyPolicy(), R.id.button_login_privacy_policy);
    }

    private String getEmail() {
        // The e-mail is trimmed, so one made only of spaces counts as empty in checkFields. The
        // password is not trimmed, so spaces are sent exactly as typed.
        return editTextEmail.getText().toString().trim();
    }

    private String getPassword() {
        return editTextPassword.getText().toString();
    }

    private boolean checkFields(boolean passwordNeeded) {
        // The e-mail is checked only when the build requires it, and the password only when the
        // caller asks. For example, lost password in a build with EMAIL_REQUIRED false and an
        // empty e-mail field passes the check and requests a password for an empty e-mail.
        if ((BuildConfig.EMAIL_REQUIRED && TextUtils.isEmpty(getEmail())) || (passwordNeeded && TextUtils.isEmpty(getPassword()))) {
            showSnackBar(getString(R.string.error_empty_field), mCoordinatorLayout);
            return false;
        }
        // The keyboard is hidden only when the check passes; on an empty field it stays open so
        // the user can correct it.
        hideKeyboard(editTextPassword);
        return true;
    }

    private void login() {
        if (checkFields(true)) {
            showProgressDialog(getString(R.string.loading));
            login(getEmail(), getPassword());
        }
    }

    /**
     * Used both by the login button and after a successful sign-up. Error statuses are tested in
     * order: network error, then unauthenticated user (wrong credentials). Any other status passes
     * the server's error response on.
     */
    private void login(String email, String password) {
        tryLogin(email, password, new Login.LoginListener() {
            @Override
            public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData) {
                loginSucceeded(acceptPushData, email, token, refreshToken, firstname, lastname, pseudo, notRanked, clientData);
            }

            @Override
            public void loginError(int status, ErrorResponse errorResponse) {
                if (status == NetworkingErrorManager.NETWORK_ERROR) {
                    networkUnavailable();
                } else if (status == NetworkingErrorManager.UNAUTHENTIFIED_USER) {
                    invalidCredentials();
                } else {
                    // The name is qualified because the listener's own loginError method would
                    // otherwise hide the activity's method of the same name. The same holds for
                    // loginFailed below.
                    LoginChooserActivity.this.loginError(errorResponse);
                }
            }

            @Override
            public void loginFailed() {
                LoginChooserActivity.this.loginFailed();
            }
        });
    }

    private void signin() {
        if (checkFields(true)) {
            // The credentials are captured before the request, so the login after sign-up uses
            // exactly what was registered even if the fields change meanwhile.
            String email = getEmail();
            String password = getPassword();
            showProgressDialog(getString(R.string.loading));
            new Signin().melnebexSignin(new Driver(email, password), new Signin.SigninListener() {
                @Override
                public void signinSucceed() {
                    login(email, password);
                }

                @Override
                public void signinFailed(int errorCode) {
                    // Qualified for the same reason as above: the listener declares its own
                    // signinFailed.
                    LoginChooserActivity.this.signinFailed(errorCode);
                }

                @Override
                public void signinError(int status) {
                    if (status == NetworkingErrorManager.NETWORK_ERROR) {
                        networkUnavailable();
                    } else {
                        // Any failure other than a network error is shown as a generic login error
                        // with no server response.
                        loginError(null);
                    }
                }
            }, getApplication());
        }
    }

    private void lostPassword() {
        if (checkFields(false)) {
            showProgressDialog(getString(R.string.loading));
            // Only the e-mail is required here. The callback chooses the message: sent, network
            // unavailable, unknown e-mail, or a generic connection failure for any other error
            // code.
            new LostPassword().lostPassword(getEmail(), BuildConfig.TECHNICAL_NAME, this, (success, errorCode) -> {
                hideProgressDialog();
                if (success) {
                    showSnackBar(getString(R.string.lost_password_sent), mCoordinatorLayout);
                } else if (errorCode == LostPassword.LostPasswordErrorCode.NETWORK_ERROR) {
                    showSnackBar(getString(R.string.network_unavailable), mCoordinatorLayout);
                } else if (errorCode == LostPassword.LostPasswordErrorCode.UNKNOWN_ID) {
                    showSnackBar(getString(R.string.lost_password_unknown_email), mCoordinatorLayout);
                } else {
                    showSnackBar(getString(R.string.connection_failed), mCoordinatorLayout);
                }
            });
        }
    }
}
