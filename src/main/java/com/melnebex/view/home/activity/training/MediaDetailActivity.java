/*
 * Shows a training sheet or video page in a WebView inside the app, using the title and URL that
 * the media list fragment puts in the intent extras.
 */
package com.melnebex.view.home.activity.training;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.MediaListFragment;

/**
 * Shows one training sheet or video: the page at the extra url_media_type, titled by the extra
 * title_media_type.
 */
public class MediaDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolbarBackButtonVisible(true);
        setTitle(getIntent().getStringExtra(MediaListFragment.TITLE_MEDIA_EXTRA));

        WebView webView = findViewById(R.id.webview_content);
        // JavaScript is turned on so that pages relying on scripts, such as video players, can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links the page opens load in this WebView instead of handing
        // off to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(MediaListFragment.URL_MEDIA_EXTRA));
    }
}
