/*
 * Checks the OpenID Connect log-in with the test standing in for the browser. The screen loads the
 * server's log-in page into its WebView. The test posts that page's form itself with redirects
 * turned off, then hands the 302's Location to the screen's `WebViewClient`, as a real WebView
 * would. From that redirect, the screen must store the driver's token, refresh token and e-mail,
 * and open the tutorial.
 */
package com.melnebex.view.openidconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.melnebex.FreshAppRule;
import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.AppEndpoints;
import localserver.AppStartEndpoints;
import localserver.LocalServer;

/** The OpenID Connect screen, started by its intent: the page's redirect with a token logs the driver in. */
@RunWith(RobolectricTestRunner.class)
public class OpenIdConnectActivityTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void theRedirectOfTheLogInPageLogsTheDriverIn() throws Exception {
        Application app = fresh.app;
        fresh.grantLogInPermissions();
        AppEndpoints.registerCustomer(local.server, "drivmeup-app", "drivmeup-app-key", null);
        LocalServer.Driver driver = AppStartEndpoints.addDriver(local.server, "drivmeup-app-key", "ann@example.com", "secret1");

        OpenIdConnectActivity activity = Robolectric.buildActivity(OpenIdConnectActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_content);
        // Under Robolectric the WebView fetches nothing; its shadow only records the URL, which
        // the test then requests itself.
        String page = shadowOf(webView).getLastLoadedUrl();
        // the page's form, sent as the browser does: the server answers with the redirect to the app
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // With redirects off, `HttpURLConnection` keeps the 302 and its Location header instead of
        // following them.
        form.setInstanceFollowRedirects(false);
        // `setDoOutput(true)` makes the connection send a request body, which turns its default
        // GET into a POST.
        form.setDoOutput(true);
        try (OutputStream body = form.getOutputStream()) {
            body.write("email=ann%40example.com&password=secret1".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        // Calling `shouldOverrideUrlLoading` with the redirect target gives the screen's client
        // the same URL the WebView would have offered it after the form.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, form.getHeaderField("Location"));

        // The check peeks first, then takes the intent with `getNextStartedActivity`.
        local.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        assertEquals(AppEndpoints.account(driver).token, prefs.getTokenPref());
        assertEquals(AppEndpoints.account(driver).refreshToken, prefs.getRefreshTokenPref());
        assertEquals("ann@example.com", prefs.getEmailPref());
    }
}
