/*
 * The pages come from a string array resource, and the index page selects the one shown. next()
 * advances the index; at the last page it routes by the firstCo extra and the ADD_VEHICLE build
 * flag, then finishes. The first-connection flag is written to preferences on every creation.
 */
package com.melnebex.view.tutorial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;

/**
 * The tutorial's pages, one after the other. After the first log-in (extra firstCo) of a driver
 * without a vehicle, the last page leads to the vehicle picker, which then opens the home screen.
 */
public class TutorialActivity extends BaseActivity {

    private String[] pages;
    private int page = 0;
    private boolean firstConnection;
    private TextView textViewPage;
    private Button buttonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        trackScreenView("tutorial", this.getClass().getSimpleName());

        firstConnection = getIntent().getBooleanExtra("firstCo", false);
        // The extra's value is written every time, false included.
        AppPreferencesUtils.getInstance(this).setFirstConnectionPref(firstConnection);
        // The array must hold at least one page, since showPage reads index 0 first.
        pages = getResources().getStringArray(R.array.tutorial_pages);
        textViewPage = findViewById(R.id.text_view_tutorial_page);
        buttonNext = findViewById(R.id.button_tutorial_next);
        buttonNext.setOnClickListener(v -> next());
        showPage();
    }

    private void showPage() {
        textViewPage.setText(pages[page]);
        // The last page labels the button as finishing. With a single page, the first page is
        // already the last.
        buttonNext.setText(page == pages.length - 1 ? R.string.tutorial_finish : R.string.tutorial_next);
    }

    private void next() {
        if (page < pages.length - 1) {
            page++;
            showPage();
        } else {
            // Outside a first connection no screen is started; finish alone returns to whatever
            // screen is below the tutorial.
            if (firstConnection && BuildConfig.ADD_VEHICLE) {
                displayVehiclePicker();
            } else if (firstConnection) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        }
    }
}
