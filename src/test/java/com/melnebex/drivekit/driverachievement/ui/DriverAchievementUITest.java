/*
 * Checks that the achievement screens render server data: a driver with one trip gets a badge
 * list, and the ranking screen follows the configured ranking types and period selector. The show
 * helper attaches a fragment to a Robolectric activity and hands back its view. The test then
 * polls with LocalServerRule.await until the list rows, which arrive from asynchronous syncs,
 * appear.
 */
package com.melnebex.drivekit.driverachievement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.graphical.DKColors;
import com.melnebex.drivekit.common.ui.graphical.DKFonts;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingFragment;
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriverAchievementUITest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private View show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so requireView below already has a view
        // to return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void badgesAndTheConfiguredRankingAreListed() throws InterruptedException {
        LocalServer.Driver driver = SignedInDriver.signIn(local);
        SignedInDriver.addTrip(local.server, driver, "trip-1", 5, 12, 10, 0);
        // UI setup and both configuration calls come before any fragment is shown, so the
        // fragments are created with this configuration.
        DriveKitUI.INSTANCE.initialize(new DKColors(RuntimeEnvironment.getApplication()), new DKFonts());
        DriverAchievementUI.INSTANCE.initialize();
        // With SAFETY as the only ranking type, the type spinner is expected to be hidden.
        DriverAchievementUI.INSTANCE.configureRankingTypes(Collections.singletonList(RankingType.SAFETY));
        // Two periods are passed, so the period spinner below should hold exactly 2 entries.
        DriverAchievementUI.INSTANCE.configureRankingSelector(new RankingSelectorType.PERIOD(Arrays.asList(RankingPeriod.WEEKLY, RankingPeriod.MONTHLY)));

        LinearLayout badges = show(new BadgesListFragment()).findViewById(R.id.dk_list);
        // The badge rows are filled after an asynchronous sync, so the test waits until there are
        // three before reading the first row.
        local.await(() -> badges.getChildCount() == 3);
        // The single trip is enough for the first badge's bronze level, shown as 1 out of 1.
        assertTrue(((TextView) badges.getChildAt(0)).getText().toString().contains("BRONZE : 1 / 1"));

        View ranking = show(new RankingFragment());
        assertEquals(View.GONE, ranking.findViewById(R.id.spinner_ranking_type).getVisibility());
        Spinner periods = ranking.findViewById(R.id.spinner_ranking_period);
        assertEquals(2, periods.getCount());
        LinearLayout drivers = ranking.findViewById(R.id.dk_list);
        // The ranking rows also arrive asynchronously.
        local.await(() -> drivers.getChildCount() > 0);
        // The first row starts with position "1. ".
        assertTrue(((TextView) drivers.getChildAt(0)).getText().toString().startsWith("1. "));
    }
}
