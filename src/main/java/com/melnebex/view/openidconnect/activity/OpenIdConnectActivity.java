/*
 * Runs an OpenID Connect sign-in inside a WebView and turns the app's own deep-link redirect into
 * a stored session. onCreate loads the authorization page, and the WebViewClient intercepts each
 * navigation. Ordinary URLs are loaded back into the same WebView, while URLs with the app scheme
 * are caught. When that redirect is login/token, the token query value is saved, a progress dialog
 * opens and a refresh token is requested. retrieveUserInfo then fetches the driver identity
 * through the view model; it calls prepareSyncTrip on success and closes the dialog in both
 * outcomes.
 */
package com.melnebex.view.openidconnect.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.melnebex.R;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;
import com.melnebex.authentication.refreshtoken.RefreshToken;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.login.activity.AuthenticationActivity;
import com.melnebex.view.openidconnect.viewmodel.OpenIdConnectViewModel;

public class OpenIdConnectActivity extends AuthenticationActivity {

    static final String SCHEME = "com.melnebex.drivmeup-app";
    /**
     * Created in onCreate before any page loads, so it is set by the time a redirect reaches
     * retrieveUserInfo.
     */
    private OpenIdConnectViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        viewModel = new OpenIdConnectViewModel();

        trackScreenView("openid-connect", this.getClass().getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null){
            toolbar.setVisibility(View.GONE);
        }

        WebView webView = findViewById(R.id.webview_content);
        // The login page runs with JavaScript and DOM storage enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                final String host = uri.getHost();
                String lastPathSegment = uri.getLastPathSegment();

                // App-scheme URLs return true without loading, so the WebView stays on its current
                // page; an app-scheme URL other than login/token is absorbed with no action.
                if (scheme.equals(SCHEME)) {
                    // Handle the deep link, which carries the oauth token
                    if (host.equals("login") && lastPathSegment.equals("token")) {
                        // Get url parameters
                        String value = uri.getQueryParameter("value");
                        AppPreferencesUtils.getInstance(getApplicationContext()).setTokenPref(value);
                        // Display loading dialog
                        showProgressDialog(getString(R.string.loading));
                        // After being authenticated, get refresh token
                        new RefreshToken().getRefreshToken(getApplicationContext(), new RefreshToken.Listener() {
                            @Override
                            public void success() {
                                // Get user informations
                                retrieveUserInfo();
                            }

                            @Override
                            public void error(int reason) {
                                // Get user informations
                                retrieveUserInfo();
                            }
                        });
                    }
                    return true;
                }
                // Loading the URL here and returning true keeps all other navigation inside this
                // WebView rather than handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });

        if (!TextUtils.isEmpty("https://connect.example/v2/connect/drivmeup-app/auth")) {
            webView.loadUrl("https://connect.example/v2/connect/drivmeup-app/auth");

        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The progress dialog opened by the token redirect is hidden in both outcomes; on success
     * prepareSyncTrip runs before it is hidden, and on error a short toast is shown instead.
     */
    private void retrieveUserInfo() {
        viewModel.retrieveUserInfo(getApplicationContext(), new DriverIdentity.Listener() {
            @Override
            public void success(DriverIdentityResponse driverIdentity) {
                prepareSyncTrip();
                hideProgressDialog();
            }

            @Override
            public void error(int reason) {
                Toast.makeText(getApplicationContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }
}
