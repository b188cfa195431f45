/*
 * Shows a live trip screen: a speed readout, a distance readout and a donut chart that acts as a
 * running clock. When the screen resumes, it starts a trip if none is running and registers itself
 * on the application as the trip-point listener. It unregisters in onStop. The first point
 * received seeds the clock and starts a one-second Timer that redraws the donut on the UI thread.
 * Every exit path (the stop button, the home arrow and back) goes through one confirmation dialog.
 * Confirming stops the trip and leaves the screen.
 */
package com.melnebex.view.live.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.utils.Utils;
import com.melnebex.view.BaseActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements TripPointListener {

    private TextView mGpsVelocity;
    private TextView mDistance;
    private TextView mStopTrip;
    private PieChart mTimer;

    /**
     * Sentinel -1 means no trip point has arrived yet. The first point replaces it with that
     * point's duration, which becomes the clock's starting value.
     */
    private double mFirstDate = -1;

    /**
     * Created on the first trip point and cancelled in onDestroy. It stays null if no point ever
     * arrives.
     */
    private Timer mElapsedTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // Keeps the display awake for the whole time this activity is in front, so the live
        // readouts stay visible while driving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        trackScreenView("live", getClass().getSimpleName());
        mGpsVelocity = findViewById(R.id.gps_velocity);
        mDistance = findViewById(R.id.text_view_distance);
        mTimer = findViewById(R.id.timer);
        mStopTrip = findViewById(R.id.text_view_end_trip);
        // The stop button only opens the confirmation dialog. The trip is stopped only if the user
        // answers yes.
        mStopTrip.setOnClickListener(v -> checkIfTripIsRunning());
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initTimer();
    }

    /**
     * Sets up an empty donut. The two slices are the elapsed part and the rest of a 60-second
     * minute, so 0 and 60 draw an empty ring.
     */
    private void initTimer() {
        mTimer.setTouchEnabled(false);

        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(0));
        entries.add(new PieEntry(60));

        PieDataSet pieDataSet = new PieDataSet(entries, null);
        pieDataSet.setColors(new int[]{R.color.colorPrimary, R.color.gray300}, this);

        PieData data = new PieData(pieDataSet);
        data.setDrawValues(false);
        pieDataSet.setSelectionShift(30);
        pieDataSet.setSliceSpace(2);
        mTimer.setData(data);
        mTimer.setRotationEnabled(false);
        mTimer.setDescription(null);
        mTimer.setUsePercentValues(true);
        mTimer.getLegend().setEnabled(false);
        mTimer.setEntryLabelColor(R.color.gray700);

        // The transparent circle (63) is a little larger than the hole (60), so a thin white band
        // separates the slices from the hole.
        mTimer.setTransparentCircleRadius(63f);
        mTimer.setTransparentCircleAlpha(255);
        mTimer.setTransparentCircleColor(Color.WHITE);
        mTimer.setHoleRadius(60f);
        mTimer.setHoleColor(ContextCompat.getColor(this, R.color.donutHole));
        mTimer.invalidate();
    }

    /**
     * Converts a number of seconds into clock text and a filled minute ring. For example, with
     * interval 125, seconds is 5, the text gets ":05" appended, and the slices become 5 and 55.
     */
    private void updateTimer(double interval) {
        int seconds = (int)(interval % 60);
        String hour = Utils.convertSecondeToString(interval, true, false);
        // Pads seconds below 10 with a zero, so 7 shows as ":07" and 0 as ":00".
        if(seconds > 0 && seconds < 10) {
            hour = hour + ":0"+seconds;
        } else if (seconds >= 10) {
            hour = hour + ":"+seconds;
        } else if (seconds == 0) {
            hour = hour + ":00";
        }

        // Highlights the first entry (the elapsed slice). With the selection shift of 30, that
        // slice is drawn pulled out from the ring.
        Highlight highlight = new Highlight(0.0f, 0.0f, 0);
        mTimer.highlightValues(new Highlight[]{highlight});
        mTimer.setCenterText(hour);

        mTimer.setCenterTextSize(25f);
        mTimer.setCenterTextColor(ContextCompat.getColor(this, R.color.gray700));

        // Builds a new data set on each tick rather than editing the old one. The two slices
        // always add up to 60.
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(seconds));
        entries.add(new PieEntry(60 - seconds));

        PieDataSet pieDataSet = new PieDataSet(entries, null);
        pieDataSet.setColors(new int[]{R.color.colorPrimary, R.color.gray300}, this);

        PieData data = new PieData(pieDataSet);
        data.setDrawValues(false);
        pieDataSet.setSelectionShift(30);
        pieDataSet.setSliceSpace(2);
        mTimer.setData(data);
        mTimer.invalidate();
    }

    /**
     * Fires immediately, then every 1000 ms on the Timer's background thread. Each tick posts the
     * redraw to the UI thread, because views may only be touched there.
     */
    private void startTimer() {
        mElapsedTimer = new Timer();
        mElapsedTimer.schedule(new TimerTask() {
            private int counter = 0;
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // counter belongs to the task and is incremented only inside the UI runnable.
                    // The displayed value is therefore the first point's duration plus one second
                    // per tick, e.g. 30 + 3 = 33 on the fourth tick.
                    updateTimer(mFirstDate + counter);
                    counter++;
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception thrown by startTrip is swallowed, so the screen opens whether or not a
        // trip could be started.
        if(!DriveKitTripAnalysis.INSTANCE.isTripRunning()) {
            try {
                DriveKitTripAnalysis.INSTANCE.startTrip();
            } catch (Exception ignore) {}
        }
        ((MelneBexApplication)getApplicationContext()).tripPointListener = this;

    }

    /**
     * Runs for every incoming point, but the clock is seeded and started only once, while
     * mFirstDate is still -1.
     */
    private void updateSafetyScreen(TripPoint tripPoint) {
        if (mFirstDate == -1) {
            mFirstDate = tripPoint.getDuration();
            startTimer();
        }
        mStopTrip.setVisibility(View.VISIBLE);

        String velocity = String.format(Locale.getDefault(), "%.1f km/h", tripPoint.getSpeed());
        mGpsVelocity.setText(velocity);
        // Divides the distance by 1000 and shows one decimal, e.g. 12300 is shown as "12.3 km".
        // The speed is shown as reported, with one decimal.
        String distance = String.format(Locale.getDefault(), "%.1f km", tripPoint.getDistance() / 1000d);
        mDistance.setText(distance);
    }

    /**
     * The single exit path for the stop button, the home arrow and back. Nothing leaves the screen
     * unless the user confirms.
     */
    private void checkIfTripIsRunning() {
        showAlertDialog(getString(R.string.app_name),
                getString(R.string.stop_trip),
                getString(R.string.yes),
                (dialog, which) -> {
                    hideAlertDialog();
                    DriveKitTripAnalysis.INSTANCE.stopTrip();
                    // Calls the superclass's onBackPressed because this class overrides
                    // onBackPressed to reopen this dialog. Calling the override would loop instead
                    // of closing.
                    super.onBackPressed();
                },
                getString(R.string.no),
                (dialog, which) -> hideAlertDialog());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkIfTripIsRunning();
        }
        // Returns true for every menu item, so no item selection is passed on to the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        checkIfTripIsRunning();
    }

    @Override
    public void onStop() {
        // Clears the application's listener reference so points stop being delivered while the
        // screen is not visible. onResume sets it again.
        super.onStop();
        ((MelneBexApplication)getApplicationContext()).tripPointListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mElapsedTimer != null) {
            mElapsedTimer.cancel();
        }
    }

    @Override
    public void getPoint(TripPoint tripPoint) {
        updateSafetyScreen(tripPoint);
    }
}
