/*
 * Provides one shared access point over the coaching SDK. A coaching menu registers as a listener.
 * synchronizeMessage pulls messages from the server, then notifies that listener and the caller in
 * that order. The other getters read stored messages or unread counts per coaching type. Message
 * lists come from cache-only queries, so they reflect the last sync.
 */
package com.melnebex.view.home.controller;

import androidx.annotation.NonNull;

import com.melnebex.drivekit.coaching.CoachingMessagesQueryListener;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The driver's coaching messages by type (messaging, crowd coaching tips, reports and advice) and
 * their unread counts, read from the SDK's stored messages. A sync refreshes them from the server
 * and tells the registered coaching menu to reload.
 */
public class CoachingController {

    public interface MessagingListener {
        void messagesReload();
    }

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static CoachingController instance;

    /**
     * Only one listener is kept, so a later setCoachingMenu replaces the earlier one. A null
     * listener means nothing is told to reload.
     */
    private MessagingListener coachingMenu;

    /**
     * The method is synchronized so that two threads calling it at the same time cannot each
     * create an instance.
     */
    public static synchronized CoachingController getInstance() {
        if (instance == null) {
            instance = new CoachingController();
        }
        return instance;
    }

    public void setCoachingMenu(MessagingListener coachingMenu) {
        this.coachingMenu = coachingMenu;
    }

    /**
     * The callback gets the sync status once the messages are stored, after the menu has reloaded.
     */
    public void synchronizeMessage(Function1<MessagesSynchronizationStatus, Unit> callback) {
        // Passes no type filter (null) and uses the DEFAULT synchronization type, unlike
        // getMessages, which uses CACHE. The callback may be null.
        DriveKitCoaching.INSTANCE.getMessages(null, false, SynchronizationType.DEFAULT, new CoachingMessagesQueryListener() {
            @Override
            public void onResponse(@NonNull MessagesSynchronizationStatus status, @NonNull List<CoachingMessage> messages) {
                // The menu reloads before the caller's callback runs, so the callback sees the
                // menu already refreshed.
                if (coachingMenu != null) {
                    coachingMenu.messagesReload();
                }
                if (callback != null) {
                    callback.invoke(status);
                }
            }
        });
    }

    /**
     * Queries only the stored messages of one type. The listener copies them into a new list, and
     * the caller receives that same list object.
     */
    public List<CoachingMessage> getMessages(DKCoachingType type) {
        List<CoachingMessage> result = new ArrayList<>();
        DriveKitCoaching.INSTANCE.getMessages(type, false, SynchronizationType.CACHE, new CoachingMessagesQueryListener() {
            @Override
            public void onResponse(@NonNull MessagesSynchronizationStatus status, @NonNull List<CoachingMessage> messages) {
                result.addAll(messages);
            }
        });
        return result;
    }

    public List<CoachingMessage> getMessagingMessages() {
        return getMessages(DKCoachingType.MESSAGING);
    }

    public List<CoachingMessage> getCrowdCoachingMessages() {
        return getMessages(DKCoachingType.TIPS);
    }

    public List<CoachingMessage> getAdviceMessages() {
        return getMessages(DKCoachingType.REPORT_AND_ADVICE);
    }

    public int getUnreadMessagingMessage() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.MESSAGING);
    }

    public int getUnreadMessageCrowdCoaching() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.TIPS);
    }

    public int getUnreadMessageAdvice() {
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(DKCoachingType.REPORT_AND_ADVICE);
    }

    public int getTotalUnreadMessages() {
        // Passes a null type, where the three methods above each pass one specific type.
        return DriveKitCoaching.INSTANCE.getUnreadMessagesCountByType(null);
    }
}
