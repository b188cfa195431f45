/*
 * Follows the two links of the log-in chooser. The terms button starts CguActivity, whose WebView
 * is filled with HTML holding the words Terms of use. The privacy-policy button starts
 * WebviewActivity on an address, titled with the button's own string. Each started intent is taken
 * from the login activity's shadow and used to build the next screen.
 */
package com.melnebex.view.cgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melnebex.FreshAppRule;
import com.melnebex.R;
import com.melnebex.view.home.activity.WebviewActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms and the privacy policy, opened from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CguActivityTest {

    /**
     * Only FreshAppRule is applied here; no local server is set up for these screens.
     */
    @Rule
    public FreshAppRule fresh = new FreshAppRule();

    @Test
    public void theLogInScreenOpensTheTermsAndThePrivacyPolicy() {
        LoginChooserActivity login = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        login.findViewById(R.id.button_cgu).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        CguActivity cgu = Robolectric.buildActivity(CguActivity.class, terms).setup().get();
        // The terms are read from the data given to loadDataWithBaseURL, so they are expected as
        // content handed to the WebView rather than an address it loads.
        assertTrue(shadowOf((WebView) cgu.findViewById(R.id.cgu_content)).getLastLoadDataWithBaseURL().data.contains("Terms of use"));

        login.findViewById(R.id.button_login_privacy_policy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, privacy).setup().get();
        assertEquals("https://info.example/privacy-policy/", shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
        assertEquals(login.getString(R.string.button_privacy_policy), page.getTitle());
    }
}
