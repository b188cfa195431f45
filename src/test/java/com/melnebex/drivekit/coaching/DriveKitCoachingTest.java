/*
 * Robolectric test of coaching messages against the local server, run after a fresh sign-in. It
 * syncs the messages, checks their order, the report type and the unread counts in total and per
 * type, then marks messages read and checks the status returned for a good id, a wrong type and an
 * unknown id. A final cache-only read confirms the read flag was stored locally.
 */
package com.melnebex.drivekit.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitCoachingTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws InterruptedException {
        SignedInDriver.signIn(local);
    }

    /**
     * Collects the callback's answer in a list and blocks until the first answer arrives, which
     * turns the asynchronous call into a return value.
     */
    private MessageMarkAsReadStatus markAsRead(String messageId, DKCoachingType type) throws InterruptedException {
        List<MessageMarkAsReadStatus> answers = new ArrayList<>();
        DriveKitCoaching.INSTANCE.markMessageAsRead(messageId, type, answers::add);
        local.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void messagesAreSyncedCountedByTypeAndMarkedAsRead() throws InterruptedException {
        List<Object> answer = new ArrayList<>();
        // This overload syncs from the server; status and list go into one list as entries 0 and
        // 1.
        DriveKitCoaching.INSTANCE.getMessages((status, messages) -> {
            answer.add(status);
            answer.add(messages);
        });
        local.await(() -> !answer.isEmpty());

        assertEquals(MessagesSynchronizationStatus.SUCCESS, answer.get(0));
        List<String> ids = new ArrayList<>();
        @SuppressWarnings("unchecked") List<CoachingMessage> messages = (List<CoachingMessage>) answer.get(1);
        for (CoachingMessage message : messages) ids.add(message.getMessageId());
        assertEquals(List.of("message-report-eco", "message-tip-braking", "message-welcome"), ids);
        assertEquals(DKReportType.ECO_DRIVING, messages.get(0).getReportType());
        // The no-argument count covers every type: all 3 synced messages are unread at this point.
        assertEquals(3, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType());
        assertEquals(1, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.TIPS));

        assertEquals(MessageMarkAsReadStatus.SUCCESS, markAsRead("message-tip-braking", DKCoachingType.TIPS));
        assertEquals(0, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.TIPS));
        assertEquals(2, DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType());
        // message-welcome exists but is not of type TIPS, so the id is refused; an unknown id gets
        // MESSAGE_NOT_FOUND even with a null type.
        assertEquals(MessageMarkAsReadStatus.INVALID_MESSAGE_ID, markAsRead("message-welcome", DKCoachingType.TIPS));
        assertEquals(MessageMarkAsReadStatus.MESSAGE_NOT_FOUND, markAsRead("message-unknown", null));

        // A CACHE read answers before getMessages returns, which is why entries 2 and 3 are read
        // without waiting.
        DriveKitCoaching.INSTANCE.getMessages(DKCoachingType.TIPS, true, SynchronizationType.CACHE, (status, tips) -> {
            answer.add(status);
            answer.add(tips);
        });
        assertEquals(MessagesSynchronizationStatus.CACHE_DATA_ONLY, answer.get(2));
        // The read flag set through markAsRead above is kept in the local cache.
        assertTrue(((List<CoachingMessage>) answer.get(3)).get(0).getRead());
    }
}
