/*
 * Shows the about screen with the installed app version and opens external links in a browser.
 * onCreate reads versionName from the package manager and writes "Version <name>" into the version
 * text view. The two public handlers take the clicked View and start ACTION_VIEW intents for their
 * URL.
 */
package com.melnebex.view.settings.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class AboutSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_settings);
        setTitle(getString(R.string.activity_title_settings_about_help));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-about", this.getClass().getSimpleName());

        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout gave it.
        try {
            String versionName = "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView textViewVersion = (TextView) findViewById(R.id.text_view_version);
            textViewVersion.setText(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A view tagged "maaf" opens the melnebex_url resource. Any other tag opens the fixed
     * insurer site. The empty check only matters for the resource value.
     */
    public void onCustomUrlClicked(View v) {
        String url;
        if (v.getTag().equals("maaf")) {
            url = getString(R.string.melnebex_url);
        } else {
            url = "https://www.insurer.example";
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Falls back to melnebex_url when credits_screen_url is empty.
     */
    public void onMelnebexUrlClicked(View v) {
        String url = getString(R.string.credits_screen_url);
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.melnebex_url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
