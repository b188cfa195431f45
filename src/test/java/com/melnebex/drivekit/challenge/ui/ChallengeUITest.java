/*
 * Robolectric test of the challenge participation screen. It signs in, hosts the fragment in a
 * bare activity whose intent carries a challenge id, waits for that challenge to load from the
 * local server and checks its title. It then clicks join and waits for the registered label to
 * take the place of the join button.
 */
package com.melnebex.drivekit.challenge.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeUITest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void participationScreenShowsTheChallengeOfTheIntentAndJoinsIt() throws InterruptedException {
        SignedInDriver.signIn(local);
        // ChallengeUI is initialized after sign-in and before the fragment is created, so the
        // screen starts with an authenticated SDK.
        ChallengeUI.INSTANCE.initialize();
        Intent intent = new Intent().putExtra("challenge-id-extra", "challenge-safety-month");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        ChallengeParticipationFragment fragment = new ChallengeParticipationFragment();
        // commitNow attaches the fragment synchronously, which lets requireView succeed on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View view = fragment.requireView();
        View join = view.findViewById(R.id.button_join_challenge);
        // The button only becomes visible once the challenge has loaded, so await polls for it
        // before the title is read.
        local.await(() -> join.getVisibility() == View.VISIBLE);
        assertEquals("Safe month", ((TextView) view.findViewById(R.id.text_view_challenge_title)).getText().toString());

        // The join request completes asynchronously, so the test waits for the registered label
        // instead of checking it straight after the click.
        join.performClick();
        View registered = view.findViewById(R.id.text_view_challenge_registered);
        local.await(() -> registered.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, join.getVisibility());
    }
}
