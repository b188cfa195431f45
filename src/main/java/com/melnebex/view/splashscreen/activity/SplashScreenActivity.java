package com.melnebex.view.splashscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;

/**
 * The launcher: a driver with a stored token goes to the home screen, anyone else to the log-in
 * screen of the build (OpenID Connect, activation code, or e-mail and password).
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        trackScreenView("splashscreen", this.getClass().getSimpleName());

        Intent intent;
        if (!TextUtils.isEmpty(AppPreferencesUtils.getInstance(this).getTokenPref())) {
            intent = new Intent(this, HomeActivity.class);
        } else if (BuildConfig.OPENID_CONNECT) {
            intent = new Intent(this, OpenIdConnectActivity.class);
        } else if (BuildConfig.HAS_ACTIVATION_CODE) {
            intent = new Intent(this, ActivationCodeActivity.class);
        } else {
            intent = new Intent(this, LoginChooserActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
