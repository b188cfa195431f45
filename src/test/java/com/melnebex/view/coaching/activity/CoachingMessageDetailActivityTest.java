/*
 * Checks that opening a coaching tip both shows its text and tells the local server that it was
 * read. Messages are first synchronized through CoachingController, whose callback fills a list
 * that the test waits on. The unread count then goes from one to zero only after the detail screen
 * has opened. Finally the server's driver data must hold the message id under coaching.read.
 */
package com.melnebex.view.coaching.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.view.home.controller.CoachingController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CoachingMessageDetailActivityTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Test
    public void anOpenedMessageIsShownAndMarkedReadOnTheServer() throws InterruptedException {
        LocalServer.Driver driver = SignedInDriver.signIn(local);
        List<MessagesSynchronizationStatus> synced = new ArrayList<>();
        // The result arrives through this callback, so the test waits on the list with
        // local.await; the lambda returns null because the callback has a return value.
        CoachingController.getInstance().synchronizeMessage(status -> {
            synced.add(status);
            return null;
        });
        local.await(() -> !synced.isEmpty());
        assertEquals(1, CoachingController.getInstance().getUnreadMessageCrowdCoaching());

        // The activity reads the coaching type and the message id from these two extras, and the
        // id must match a message sent by the server in the sync above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachingMessageDetailActivity.class)
                .putExtra("INTENT_COACHING_TYPE", DKCoachingType.TIPS.getType())
                .putExtra("item_id", "message-tip-braking");
        CoachingMessageDetailActivity activity = Robolectric.buildActivity(CoachingMessageDetailActivity.class, intent).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.text_view_coaching_message_content)).getText().length() > 0);
        // Marking the message as read is waited for rather than assumed done when setup returns.
        local.await(() -> CoachingController.getInstance().getUnreadMessageCrowdCoaching() == 0);
        assertTrue(((Map<?, ?>) driver.data.get("coaching.read")).containsKey("message-tip-braking"));
    }
}
