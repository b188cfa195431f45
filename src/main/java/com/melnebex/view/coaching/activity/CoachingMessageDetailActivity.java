/*
 * Shows coaching messages of one type, chosen in onCreate from the INTENT_COACHING_TYPE extra and
 * kept in coachingType. onResume reloads the stored messages on each return and picks a mode:
 * detail when item_id is present, list otherwise. A row tap opens a new instance of this activity
 * carrying item_id, so the same class shows the detail.
 */
package com.melnebex.view.coaching.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melnebex.R;
import com.melnebex.drivekit.coaching.CoachingMarkMessageAsReadQueryListener;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.coaching.MessageMarkAsReadStatus;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.CoachingMessageView;
import com.melnebex.view.home.controller.CoachingController;

import java.util.List;

/**
 * The coaching messages of one type (extra INTENT_COACHING_TYPE). With an item_id extra it shows
 * that message and marks it read on the server; otherwise it lists the type's messages, unread ones
 * marked new, and a tap opens one.
 */
public class CoachingMessageDetailActivity extends BaseActivity {

    private DKCoachingType coachingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_message_detail);
        setToolbarBackButtonVisible(true);
        setTitle(R.string.home_menu_coaching);

        // When the extra is missing, the default value makes the type MESSAGING.
        coachingType = DKCoachingType.Companion.getEnum(getIntent().getIntExtra("INTENT_COACHING_TYPE", DKCoachingType.MESSAGING.getType()));
        trackScreenView("coaching-message-" + coachingType.name().toLowerCase(), getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The messages are reloaded in onResume, not in onCreate, so returning from a detail
        // screen rebuilds the list from whatever is stored now.
        List<CoachingMessage> messages = CoachingController.getInstance().getMessages(coachingType);
        String itemId = getIntent().getStringExtra("item_id");
        // In detail mode, an id that matches no message leaves both the detail views and the list
        // empty.
        if (!TextUtils.isEmpty(itemId)) {
            for (CoachingMessage message : messages) {
                if (itemId.equals(message.getMessageId())) {
                    // Each match writes the same two views, so if ids repeat, the last matching
                    // message is the one displayed.
                    showMessage(message);
                }
            }
        } else {
            showList(messages);
        }
    }

    private void showList(List<CoachingMessage> messages) {
        LinearLayout list = findViewById(R.id.coaching_message_list);
        // The rows are cleared first because onResume runs again on every return, and the list
        // would otherwise grow each time.
        list.removeAllViews();
        for (CoachingMessage message : messages) {
            CoachingMessageView row = new CoachingMessageView(this);
            row.setCoachingType(coachingType);
            row.setCoachingTheme(message.getTheme());
            row.setTitle(message);
            row.setNew(!message.getRead());
            row.setOnClickListener(v -> {
                // This passes the type again so the detail screen reads the same message set as
                // the list.
                Intent intent = new Intent(this, CoachingMessageDetailActivity.class);
                intent.putExtra("INTENT_COACHING_TYPE", coachingType.getType());
                intent.putExtra("item_id", message.getMessageId());
                startActivity(intent);
            });
            list.addView(row);
        }
        findViewById(R.id.text_view_coaching_message_empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showMessage(CoachingMessage message) {
        TextView title = findViewById(R.id.text_view_coaching_message_title);
        TextView content = findViewById(R.id.text_view_coaching_message_content);
        // A null title leaves the title view unchanged, but the body is always set.
        if (message.getTitle() != null) {
            title.setText(Html.fromHtml(message.getTitle()));
        }
        content.setText(Html.fromHtml(message.getMessage()));
        if (!message.getRead()) {
            // The status is ignored, so if the call fails the message stays unread and the call is
            // made again the next time it is opened.
            DriveKitCoaching.INSTANCE.markMessageAsRead(message.getMessageId(), coachingType, new CoachingMarkMessageAsReadQueryListener() {
                @Override
                public void onResponse(@NonNull MessageMarkAsReadStatus status) {
                    // the counts of the coaching cards are read again from the stored messages
                }
            });
        }
    }
}
