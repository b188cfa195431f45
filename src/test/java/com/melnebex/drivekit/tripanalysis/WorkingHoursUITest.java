/*
 * Checks the trip analysis working-hours screen against the local server. The test first saves a
 * known working-hours set through DriveKitTripAnalysis and waits for the listener to answer. It
 * then opens the screen the way the UI entry point launches it and checks that the saved values
 * appear. Last, it edits one start time, saves from the screen, and reads the configuration back
 * through the API to confirm that the edit reached it.
 */
package com.melnebex.drivekit.tripanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkingHoursUITest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void workingHoursScreenShowsTheDriversHoursAndSavesTheEditedOnes() throws InterruptedException {
        SignedInDriver.signIn(local);
        List<DKWorkingHoursDayConfiguration> days = new ArrayList<>();
        // Every DKDay value gets a start of 8.0 and an end of 18.0, and only Sunday gets true as
        // its second argument, so the seven rows loaded later come from a known set.
        for (DKDay day : DKDay.values()) days.add(new DKWorkingHoursDayConfiguration(day, day == DKDay.SUNDAY, false, 8.0, 18.0));
        List<Object> answers = new ArrayList<>();
        // The update listener's answer goes into answers. Waiting until that list is non-empty
        // makes sure the server holds the configuration before the screen loads it.
        DriveKitTripAnalysis.INSTANCE.updateWorkingHours(new DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.BUSINESS,
                DKWorkingHoursTimeSlotStatus.PERSONAL, days), answers::add);
        local.await(() -> !answers.isEmpty());

        // startWorkingHoursActivity only fires an intent from the host. The test takes that intent
        // from the host's shadow and builds WorkingHoursActivity from it, so the screen receives
        // exactly the extras the entry point sets.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        WorkingHoursActivity screen = Robolectric.buildActivity(WorkingHoursActivity.class, started).setup().get();
        Switch enable = screen.findViewById(R.id.dk_working_hours_enable);
        // The screen loads its values asynchronously, so the switch turning on is the signal that
        // the saved configuration is shown.
        local.await(enable::isChecked);
        LinearLayout rows = screen.findViewById(R.id.dk_working_hours_days);
        EditText mondayStart = rows.getChildAt(0).findViewById(R.id.dk_working_hours_start);
        // A start of 8.0 is displayed through the double's text form, so the field reads "8.0" and
        // not "8".
        assertEquals("8.0", mondayStart.getText().toString());
        // Row 6 is the seventh and last day row, and the test expects its day checkbox to be
        // unchecked.
        assertFalse(((CheckBox) rows.getChildAt(6).findViewById(R.id.dk_working_hours_day)).isChecked());

        mondayStart.setText("9.5");
        screen.findViewById(R.id.dk_working_hours_save).performClick();
        String savedText = screen.getString(R.string.dk_trip_analysis_working_hours_saved);
        // Saving ends with a toast that carries the saved-message string. Waiting for that toast
        // orders the read-back after the server has answered.
        local.await(() -> savedText.equals(ShadowToast.getTextOfLatestToast()));
        List<DKWorkingHours> saved = new ArrayList<>();
        DriveKitTripAnalysis.INSTANCE.getWorkingHours((status, hours) -> saved.add(hours));
        local.await(() -> !saved.isEmpty());
        // The first day configuration's start must equal the 9.5 typed into the first row, to an
        // exact tolerance of 0.
        assertEquals(9.5, saved.get(0).getDayConfiguration().get(0).getStartTime(), 0);
    }
}
