/*
 * Shows the terms of use in a WebView. When BuildConfig.HAS_DISTANT_CGU is set, it requests the
 * terms from CguManager with the manifest API key and the stored terms version. On success and on
 * error alike, it then shows what getCguFromFile returns, or the bundled string when that read
 * throws or gives null. Without the flag, it shows the bundled string directly.
 */
package com.melnebex.view.cgu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.cgu.CguManager;
import com.melnebex.authentication.cgu.CguResponse;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;

/**
 * The terms of use: the build's own text, or with HAS_DISTANT_CGU the customer's terms from the
 * server, kept in a file so that the last copy shows without a network. Extra fromUrl (boolean).
 */
public class CguActivity extends BaseActivity {

    private WebView webView;
    private final CguManager cguManager = new CguManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);
        setToolbarBackButtonVisible(true);
        setTitle(R.string.cgu_title);
        trackScreenView("cgu", this.getClass().getSimpleName());
        webView = findViewById(R.id.cgu_content);

        if (BuildConfig.HAS_DISTANT_CGU) {
            showToolbarLoader();
            // Both callbacks do the same thing, so a failed request still shows whatever copy the
            // file holds.
            cguManager.getCgu(getApiKey(), this, AppPreferencesUtils.getInstance(this).getCguVersionPref(), new CguManager.CguListener() {
                @Override
                public void success(CguResponse response) {
                    hideToolbarLoader();
                    showLocalCgu();
                }

                @Override
                public void error(int errorCode) {
                    hideToolbarLoader();
                    showLocalCgu();
                }
            });
        } else {
            showCgu(getString(R.string.cgu_content));
        }
    }

    private void showLocalCgu() {
        String content = null;
        try {
            content = cguManager.getCguFromFile(this);
        } catch (Exception e) {
            Log.e("MelneBex App", "Unable to read the terms", e);
        }
        // A thrown read error and a null result both fall back to the bundled text, so the page
        // shows something rather than nothing.
        showCgu(content != null ? content : getString(R.string.cgu_content));
    }

    private void showCgu(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private String getApiKey() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no metadata or lacks this key, and that null is
            // passed on to getCgu unchanged.
            return ai.metaData != null ? ai.metaData.getString("com.melnebex.sdk.API_KEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
