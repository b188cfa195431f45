/*
 * Builds the home dashboard: shortcut buttons chosen by build configuration, a go or
 * trip-in-progress button, synthesis-card and last-trips child fragments, and an assistance call
 * entry. onCreateView binds the views and sets up the shortcuts once. onResume repeats the version
 * check, trip-state check, coaching sync and child-fragment setup each time the screen returns.
 * While resumed, the fragment is the application's SDK state listener, so onSdkStateChanged
 * re-evaluates the go button. Most steps cast the host to HomeActivity or BaseActivity, and many
 * first check that an activity is attached.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.AcceptPushData;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.SdkStateListener;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.ui.DriverDataSynthesisCardsUI;
import com.melnebex.drivekit.ui.DriverDataUI;
import com.melnebex.drivekit.ui.synthesiscards.fragment.DKSynthesisCardViewPagerFragment;
import com.melnebex.model.enums.AcceptPushDataType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DashboardShortcut;
import com.melnebex.utils.DashboardTheme;
import com.melnebex.utils.DashboardThemeUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.listeners.OnAcceptPushDataCheckListener;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

import java.util.Arrays;
import java.util.List;

public class DashboardFragment extends HomeBaseFragment implements SdkStateListener {

    private TextView goButton;
    private LinearLayout contactAssistanceLayout;
    /**
     * Set in onAttach. Preferences, toasts, dialogs and the version check read it, so those paths
     * need the fragment to be attached.
     */
    private Context mContext;
    /**
     * Badge views beside the two shortcut buttons. setCoachingNotificationCount fills and shows
     * only a badge whose slot is configured as COACHING.
     */
    private TextView textViewNotification1;
    private TextView textViewNotification2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        bindInfoBanners(rootView);

        contactAssistanceLayout = rootView.findViewById(R.id.layout_dashboard_contact_assistance);

        textViewNotification1 = rootView.findViewById(R.id.notification_shortcut1);
        textViewNotification2 = rootView.findViewById(R.id.notification_shortcut2);
        TextView[] textViewNotifications = {
                textViewNotification1,
                textViewNotification2
        };

        DashboardShortcut[] dashboardShortcuts = BuildConfig.DASHBOARD_SHORTCUT;
        TextView buttonShortcut1 = rootView.findViewById(R.id.button_shortcut1);
        TextView buttonShortcut2 = rootView.findViewById(R.id.button_shortcut2);
        // initShortcutButton indexes slots 0 and 1, so exactly two configured shortcuts are
        // required. Any other count hides both buttons and the separator above them.
        if(dashboardShortcuts.length == 2) {
            initShortcutButton(new TextView[]{buttonShortcut1, buttonShortcut2}, textViewNotifications);
        }else{
            buttonShortcut1.setVisibility(View.GONE);
            buttonShortcut2.setVisibility(View.GONE);
            rootView.findViewById(R.id.top_shortcut_separator).setVisibility(View.GONE);
        }



        goButton = rootView.findViewById(R.id.go);
        // Starts hidden. checkTripRunning and initGoButton later set its label and click action.
        goButton.setVisibility(View.GONE);

        if(getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("dashboard", getClass().getSimpleName());
        }

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null) {
            ((HomeActivity) getActivity()).updateToolbar(R.string.dashboard, R.id.nav_dashboard);
            ((MelneBexApplication) getActivity().getApplicationContext()).sdkStateListener = this;
        }
        checkAppVersions();
        checkAcceptPushData(acceptPushData -> {});
        checkTripRunning();
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        // Each resume rebuilds both child areas, replacing whatever fragment each container held
        // before.
        initSynthesisCards();
        initLastTrips();
        initAssistanceLayout();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getActivity() != null) {
            ((MelneBexApplication) getActivity().getApplicationContext()).sdkStateListener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    private void initShortcutButton(TextView[] textViews, TextView[] textViewNotifications) {

        DashboardShortcut[] dashboardShortcuts = BuildConfig.DASHBOARD_SHORTCUT;
        // Fixed at two slots, matching the length check onCreateView makes before calling this
        // method.
        for(int index = 0;index < 2;index++) {
            if(getActivity() != null) {
                // These defaults (driving icon, empty text, no click listener) stay in place if
                // the configured shortcut matches none of the cases.
                Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_driving_accent);
                String text = "";
                View.OnClickListener onClickListener = null;
                switch (dashboardShortcuts[index]) {
                    case TRIPS:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_trips_accent);
                        text = getActivity().getString(R.string.menu_mytrips);
                        onClickListener = v -> ((HomeActivity) getActivity()).showMyTrips();
                        break;
                    case CHALLENGES:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_challenge_accent);
                        text = getActivity().getString(R.string.dk_challenge_menu);
                        onClickListener = v -> ((HomeActivity) getActivity()).showChallenges();
                        break;
                    case COACHING:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_coaching_filled_accent);
                        text = getActivity().getString(R.string.coaching);
                        onClickListener = v -> ((HomeActivity) getActivity()).showCoaching();
                        // For a COACHING slot the badge is made visible and then set from the
                        // total unread count. That call hides it again as INVISIBLE, keeping its
                        // space, when the total is 0.
                        textViewNotifications[index].setVisibility(View.VISIBLE);
                        setCoachingNotificationCount(CoachingController.getInstance().getTotalUnreadMessages());
                        break;
                    case RANKING:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_leaderboard_accent);
                        text = getActivity().getString(R.string.my_ranking);
                        onClickListener = v -> ((HomeActivity) getActivity()).showMyRanking();
                        break;
                    case DRIVING:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_driving_accent);
                        text = getActivity().getString(R.string.my_performances);
                        onClickListener = v -> ((HomeActivity) getActivity()).showMyDriving();
                        break;
                    case TIMELINE:
                        icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_timeline_filled_accent);
                        text = getActivity().getString(R.string.timeline);
                        onClickListener = v -> ((HomeActivity) getActivity()).showTimeline();
                        break;
                }

                if (icon != null) {
                    // The icon is wrapped so it can be tinted with the accent colour. It is then
                    // placed at the start of the button text.
                    Drawable wrappedIcon = DrawableCompat.wrap(icon);
                    DrawableCompat.setTint(wrappedIcon, ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    textViews[index].setCompoundDrawablesWithIntrinsicBounds(wrappedIcon, null, null, null);
                }

                textViews[index].setOnClickListener(onClickListener);
                textViews[index].setText(text);
            }
        }
    }

    private void initGoButton() {

        if(getActivity() != null) {
            // Posted to the UI thread because this is also reached from the stop-trip dialog and,
            // through checkTripRunning, from onSdkStateChanged.
            getActivity().runOnUiThread(() -> {
                goButton.setText(getString(R.string.go));
                goButton.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).handleGoButton();
                    }
                });
            });
        }
    }

    private void checkAcceptPushData(final OnAcceptPushDataCheckListener acceptPushDataCheckListener) {
        PreferenceManager.getDefaultSharedPreferences(mContext).getString("acceptPushDataPref", null);
        acceptPushDataCheckListener.acceptPushData(true);
    }

    private void acceptPushDataNegativeClick(OnAcceptPushDataCheckListener acceptPushDataCheckListener, DialogInterface dialog, int which) {
        sendAcceptPushDataRequest(false, acceptPushDataCheckListener);
    }

    private void showPrivacyPolicyClick(DialogInterface dialog, int which) {
        ((BaseActivity) getActivity()).handlePrivacyPolicy();
    }

    private void acceptPushDataPositiveClick(OnAcceptPushDataCheckListener acceptPushDataCheckListener, DialogInterface dialog, int which) {
        sendAcceptPushDataRequest(true, acceptPushDataCheckListener);
    }

    /**
     * On success, the choice is stored under "acceptPushDataPref" as ACCEPT or DENY, open dialogs
     * are hidden and the listener receives true whatever the choice was. On a request error,
     * nothing is stored, a toast is shown and the listener receives false.
     */
    private void sendAcceptPushDataRequest(boolean acceptPushData, OnAcceptPushDataCheckListener acceptPushDataCheckListener) {
        new AcceptPushData(new AcceptPushData.Listener() {
            @Override
            public void success() {
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().
                        putString("acceptPushDataPref", acceptPushData ? AcceptPushDataType.ACCEPT.name() : AcceptPushDataType.DENY.name()).apply();

                if(getActivity() != null) {
                    ((BaseActivity) getActivity()).hideAlertDialog();
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                acceptPushDataCheckListener.acceptPushData(true);
            }

            @Override
            public void error(VolleyError error) {
                if(getActivity() != null) {
                    ((BaseActivity) getActivity()).hideAlertDialog();
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                Toast.makeText(mContext, getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                acceptPushDataCheckListener.acceptPushData(false);
            }
        }).acceptPushData(mContext, acceptPushData);
    }

    /**
     * The minimal-version check runs first and wins: a stored minimal version above 481 shows the
     * blocking dialog regardless of the other values. Otherwise, a store version above 481 shows
     * the optional dialog only while the display flag is true, and the flag is then cleared. For
     * example, minimal 0, store 490 and flag true show the optional dialog and set the flag false,
     * so the next resume shows nothing.
     */
    private void checkAppVersions() {
        int currentStoreAppLastCheckVersionPref = AppPreferencesUtils.getInstance(mContext).getCurrentStoreAppLastCheckVersionPref();
        int minimalAppLastCheckVersionPref = AppPreferencesUtils.getInstance(mContext).getMinimalAppLastCheckVersionPref();
        boolean displayUpdateVersionPref = AppPreferencesUtils.getInstance(mContext).getDisplayUpdateVersionPref();
        if (481 < minimalAppLastCheckVersionPref) {
            showUpdateAlertDialog(true);
        } else if (481 < currentStoreAppLastCheckVersionPref) {
            if (displayUpdateVersionPref) {
                showUpdateAlertDialog(false);
                AppPreferencesUtils.getInstance(mContext).setDisplayUpdateVersionPref(false);
            }
        }
    }

    /**
     * The critical variant swaps in its own title and message, cannot be cancelled and has no
     * later button, so its only action opens the store listing. The optional variant can be
     * dismissed.
     */
    private void showUpdateAlertDialog(boolean minimalVersion) {
        String title = mContext.getString(R.string.generic_app_update_new_version_title);
        String desc = mContext.getString(R.string.generic_app_update_new_version_description);
        if (minimalVersion) {
            title = mContext.getString(R.string.generic_app_update_critical_title);
            desc = mContext.getString(R.string.generic_app_update_critical_description);
        }

        AlertDialogUtils.AlertBuilder alertBuilder = new AlertDialogUtils.AlertBuilder().init(mContext)
                .iconResId(R.mipmap.ic_launcher)
                .cancelable(!minimalVersion)
                .positiveButton(getString(R.string.generic_update_app), (dialog, which) ->
                        startActivity(BaseActivity.buildPlayStoreIntent())
                )
                .title(title)
                .message(desc);

        if(!minimalVersion){
            alertBuilder.negativeButton(getString(R.string.generic_later), (dialog, which) -> dialog.dismiss());
        }

        alertBuilder.show();
    }

    private void checkTripRunning() {

        if(getActivity() != null) {
            State sdkState = ((MelneBexApplication) getActivity().getApplicationContext()).getSdkState();
            // Any state other than INACTIVE counts as a trip in progress. Tapping the button then
            // asks for confirmation before stopping the trip.
            if (sdkState != State.INACTIVE) {
                goButton.setText(getString(R.string.trip_in_progress));
                goButton.setOnClickListener(v -> {
                    if(getActivity() != null) {
                        ((HomeActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.stop_trip),
                                getString(R.string.yes), (dialog, which) -> {
                                    ((HomeActivity) getActivity()).hideAlertDialog();
                                    DriveKitTripAnalysis.INSTANCE.stopTrip();
                                    // Restores the go label and handler right after stopping,
                                    // without waiting for a state callback.
                                    initGoButton();
                                }, getString(R.string.no), (dialog, which) -> ((HomeActivity) getActivity()).hideAlertDialog());
                    }
                });
            } else {
                initGoButton();
            }
        }
    }

    private void initSynthesisCards() {
        boolean hasTripsPeriod = (new TripManager()).hasTrips(false);
        // Controls only the loading dialog. It is true when the build's dashboard themes include
        // YOUNG_DRIVER.
        boolean yearsCard = Arrays.asList(BuildConfig.DASHBOARD_THEME).contains(DashboardTheme.YOUNG_DRIVER);
        // Cards are built when trips exist or the build theme is PRICING. Otherwise the host is
        // asked to restart home, which needs mContext to be a HomeActivity.
        if (hasTripsPeriod || BuildConfig.THEME == Theme.PRICING) {
            if (yearsCard && getActivity() != null) {
                // Both this show and the matching hide in the callback are posted to the main
                // looper. Both run only when yearsCard holds and an activity is attached.
                new Handler(Looper.getMainLooper()).post(() -> ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading)));
            }
            List dkSynthesisCards = DashboardThemeUtils.getDKSynthesisCards();
            DriverDataSynthesisCardsUI.INSTANCE.getSynthesisCardsView(dkSynthesisCards, fragment -> {
                if (yearsCard && getActivity() != null)
                    new Handler(Looper.getMainLooper()).post(() -> ((BaseActivity) getActivity()).hideProgressDialog());

                // The callback's fragment is cast to the card view-pager fragment and replaces the
                // synthesis container's content.
                DKSynthesisCardViewPagerFragment cardViewPagerFragment = (DKSynthesisCardViewPagerFragment) fragment;
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.view_pager_synthesis_card, cardViewPagerFragment)
                        .commit();
            });
        } else {
            ((HomeActivity) mContext).restartHome();
        }
    }

    private void initLastTrips() {
        boolean hasTripsPeriod = (new TripManager()).hasTrips(false);
        // Without trips nothing is committed, and the container keeps its previous content.
        if (hasTripsPeriod) {
            // The header defaults to distance. In PRICING builds, the KILOMETER pricing type
            // switches it to duration, and other pricing types keep distance.
            HeaderDay headerDay = HeaderDay.DISTANCE;
            if (BuildConfig.THEME == Theme.PRICING) {
                PricingType pricingType = PricingType.getPricingType(getContext());
                switch (pricingType) {
                    case KILOMETER:
                        headerDay = HeaderDay.DURATION;
                        break;
                }
            }

            Fragment lastTripsView = DriverDataUI.INSTANCE.getLastTripsView(headerDay);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.view_pager_last_trips, lastTripsView)
                    .commit();
        }
    }

    private void initAssistanceLayout(){
        final String assitancePhoneNumber = getString(R.string.call_for_assistance_phone_number);
        // An empty assistance number hides the entry. Otherwise, tapping the entry opens a
        // confirmation dialog before any call action.
        if(!TextUtils.isEmpty(assitancePhoneNumber)){
            contactAssistanceLayout.setVisibility(View.VISIBLE);
            contactAssistanceLayout.setOnClickListener(view -> {
                // The launcher icon is used for the ID_CONNECT technical name and the phone
                // assistance logo for every other one.
                final int logoId = TechnicalName.getCurrent() == TechnicalName.ID_CONNECT ? R.mipmap.ic_launcher : R.drawable.ic_phone_assistance_logo;
                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity != null){
                    ((BaseActivity) fragmentActivity).showAlertDialog(null, getString(R.string.call_for_assistance_text), logoId,
                            getString(R.string.call_for_assistance_valid), (dialog, which) -> {
                                ((BaseActivity) getActivity()).trackScreenView("contact_assistance_phone_call", getClass().getSimpleName());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // ACTION_VIEW with a tel: URI opens the dialer with the number
                                // filled in, rather than placing the call.
                                intent.setData(Uri.parse("tel:" + assitancePhoneNumber));
                                startActivity(intent);
                            },
                            getString(R.string.call_for_assistance_cancel), (dialog, which) -> dialog.dismiss());
                }
            });
        }else{
            contactAssistanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless exactly two shortcuts are configured. The views are null-checked because
     * they exist only after onCreateView. For example, a count of 3 shows a COACHING badge reading
     * "3", while 0 sets it INVISIBLE with the text "0".
     */
    public void setCoachingNotificationCount(int count) {
        DashboardShortcut[] dashboardShortcuts = BuildConfig.DASHBOARD_SHORTCUT;
        if(dashboardShortcuts.length == 2){
            if(dashboardShortcuts[0] == DashboardShortcut.COACHING && textViewNotification1 != null){
                if(count == 0) {
                    textViewNotification1.setVisibility(View.INVISIBLE);
                }else {
                    textViewNotification1.setVisibility(View.VISIBLE);
                }
                textViewNotification1.setText(String.valueOf(count));
            }
            if(dashboardShortcuts[1] == DashboardShortcut.COACHING && textViewNotification2 != null){
                if(count == 0) {
                    textViewNotification2.setVisibility(View.INVISIBLE);
                }else {
                    textViewNotification2.setVisibility(View.VISIBLE);
                }
                textViewNotification2.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void onSdkStateChanged(State state) {
        // Re-runs the trip check so the go button's label and action follow the new SDK state.
        checkTripRunning();
    }
}
