package com.melnebex.view.home.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

/** Shows a web page in the app: extras titleExtra (toolbar title), urlExtra (the page), tagExtra (tracked screen name). */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolbarBackButtonVisible(true);
        setTitle(getIntent().getStringExtra("titleExtra"));
        trackScreenView(getIntent().getStringExtra("tagExtra"), this.getClass().getSimpleName());

        WebView webView = findViewById(R.id.webview_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlExtra"));
    }
}
