/*
 * Shows the FAQ as a bundled HTML asset in a WebView with JavaScript enabled.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        setTitle(R.string.title_activity_faq);
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-faq", this.getClass().getSimpleName());

        WebView webView = findViewById(R.id.faq_weview);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = "file:///android_asset/" + getString(R.string.faq_file);
        webView.loadUrl(url);

    }
}
