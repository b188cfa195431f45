/*
 * Opens the home on the coaching tab for a signed-in driver and waits for the tips card to reflect
 * the synced messages. It checks the counts and the title, then follows a tap on the card into
 * that type's message list. The counts depend on the messages the local server syncs for a new
 * driver.
 */
package com.melnebex.view.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.view.coaching.activity.CoachingMessageDetailActivity;
import com.melnebex.view.common.view.CoachingCardView;
import com.melnebex.view.common.view.CoachingMessageView;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoachingFragmentTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void theCoachingTabCountsEachTypeAndACardOpensItsMessages() throws InterruptedException {
        SignedInDriver.signIn(local);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fragment_classname", CoachingFragment.class.getName())).setup().get();
        CoachingCardView tips = home.findViewById(R.id.coaching_card_view_crowd_coaching);
        // the cards reload when the messages synced after sign-in arrive
        local.await(() -> tips.getNotificationCount() == 1);
        // The unread total of 3 spans all coaching types, while the tips card itself holds one
        // message.
        assertEquals(3, CoachingController.getInstance().getTotalUnreadMessages());
        assertEquals(1, tips.getMessageCount());
        assertEquals("Coaching", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        // The click only records the intent, and the list activity is then built from that
        // captured intent so it gets the same extra. The -1 default makes a missing
        // INTENT_COACHING_TYPE extra fail the check.
        tips.performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(CoachingMessageDetailActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(DKCoachingType.TIPS.getType(), messages.getIntExtra("INTENT_COACHING_TYPE", -1));
        CoachingMessageDetailActivity list = Robolectric.buildActivity(CoachingMessageDetailActivity.class, messages).setup().get();
        LinearLayout rows = list.findViewById(R.id.coaching_message_list);
        // The type's single message gives one row, shown as new.
        assertEquals(1, rows.getChildCount());
        assertTrue(((CoachingMessageView) rows.getChildAt(0)).isNew());
    }
}
