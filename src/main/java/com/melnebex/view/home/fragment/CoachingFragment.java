/*
 * Shows three coaching cards (messaging, advice, crowd coaching), each with an unread badge and a
 * total message count read from the CoachingController singleton. A tap on a card passes its
 * coaching type to the host HomeActivity. While resumed, the fragment is the controller's coaching
 * menu listener, so messagesReload can refresh the counts. onResume also starts a coaching sync
 * and reloads once; onPause detaches the listener.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.CoachingCardView;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

public class CoachingFragment extends Fragment implements CoachingController.MessagingListener {

    private CoachingCardView coachingCardViewMessaging;
    private CoachingCardView coachingCardViewAdvice;
    private CoachingCardView coachingCardViewCrowdCoaching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard skips screen tracking when the fragment is not yet attached to an activity.
        if(getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("coaching-home", getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coaching, container, false);

        coachingCardViewMessaging = rootView.findViewById(R.id.coaching_card_view_messaging);
        coachingCardViewAdvice = rootView.findViewById(R.id.coaching_card_view_advice);
        coachingCardViewCrowdCoaching = rootView.findViewById(R.id.coaching_card_view_crowd_coaching);

        // onResume calls messagesReload, which replaces these starting counts before the screen is
        // resumed.
        coachingCardViewMessaging.setNotificationCount(8);
        coachingCardViewMessaging.setMessageCount(4);

        coachingCardViewAdvice.setNotificationCount(0);
        coachingCardViewAdvice.setMessageCount(0);

        coachingCardViewCrowdCoaching.setNotificationCount(0);
        coachingCardViewCrowdCoaching.setMessageCount(0);

        // The advice card maps to REPORT_AND_ADVICE and the crowd coaching card maps to TIPS. Each
        // handler casts the host to HomeActivity.
        coachingCardViewMessaging.setOnClickListener(v -> ((HomeActivity)getActivity()).onClickCoachingCard(DKCoachingType.MESSAGING));

        coachingCardViewAdvice.setOnClickListener(v -> ((HomeActivity)getActivity()).onClickCoachingCard(DKCoachingType.REPORT_AND_ADVICE));

        coachingCardViewCrowdCoaching.setOnClickListener(v -> ((HomeActivity)getActivity()).onClickCoachingCard(DKCoachingType.TIPS));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).updateToolbar(R.string.coaching, R.id.nav_coaching);
        // The listener is registered before the sync and the reload, so the controller can reach
        // this fragment while it is resumed. onPause sets it back to null.
        CoachingController.getInstance().setCoachingMenu(this);
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        messagesReload();
    }

    @Override
    public void onPause() {
        super.onPause();
        CoachingController.getInstance().setCoachingMenu(null);
    }

    /**
     * The badge shows the controller's unread count and the message count is the size of the
     * matching list. For example, 2 unread out of 5 messaging messages gives a badge of 2 and a
     * count of 5.
     */
    @Override
    public void messagesReload() {
        coachingCardViewMessaging.setNotificationCount(CoachingController.getInstance().getUnreadMessagingMessage());
        coachingCardViewMessaging.setMessageCount(CoachingController.getInstance().getMessagingMessages().size());

        coachingCardViewCrowdCoaching.setNotificationCount(CoachingController.getInstance().getUnreadMessageCrowdCoaching());
        coachingCardViewCrowdCoaching.setMessageCount(CoachingController.getInstance().getCrowdCoachingMessages().size());

        coachingCardViewAdvice.setNotificationCount(CoachingController.getInstance().getUnreadMessageAdvice());
        coachingCardViewAdvice.setMessageCount(CoachingController.getInstance().getAdviceMessages().size());
    }
}
