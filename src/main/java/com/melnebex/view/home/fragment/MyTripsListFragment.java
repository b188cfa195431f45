/*
 * Shows the motorized trip list in a DKTripListView, filtered by an int display mode passed in the
 * arguments. Synthesis mode merges manual and recorded trips; every other mode queries scorable
 * trips by logbook status. newInstance stores the mode, onCreate decodes it and picks the
 * analytics screen name, and onCreateView binds the view and calls refreshTripList, which hands
 * the view a callback object it queries for trips, clicks and swipe-to-refresh. Clicking a trip
 * opens one of two detail activities for a result, and the reset callback either explains how a
 * trip was recorded or offers to switch its logbook status between pro and perso.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.Query;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.model.DKTripListExtensionKt;
import com.melnebex.drivekit.driverdata.model.OnClickResetTripListener;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.logbook.LogbookManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.trip.activity.DriverBookTripDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyTripsListFragment extends Fragment implements OnClickResetTripListener {

    /**
     * Request code used for both detail activity launches, so a result handler can tell these
     * returns apart from others.
     */
    public static final int REQUEST_CODE_UPDATE_TRIP_LIST = 100;
    private static final String ARG_PARAM_DISPLAY_MODE = "displayMode";

    /**
     * Assigned in onCreateView; refreshTripList dereferences it, so refreshing is only possible
     * once the view has been created.
     */
    private DKTripListView tripList;
    private final TripManager tripManager = new TripManager();
    private final ManualTripManager manualTripManager = new ManualTripManager();

    /**
     * Decides the data source in getTripsList, the detail screen in launchTripActivity and the
     * behavior of onClickTripReset.
     */
    private TripsListViewType mTripsListViewType;
    /**
     * Analytics screen name sent when the page becomes visible; it starts as the plain motorized
     * name and onCreate replaces it according to the mode.
     */
    private String screen = "trip-list-motorized";

    public MyTripsListFragment() {
    }

    /**
     * Static factory that stores the display mode in the arguments bundle, which Android keeps
     * across fragment recreation; onCreate decodes it with TripsListViewType.getEnum.
     */
    public static MyTripsListFragment newInstance(int displayMode) {
        MyTripsListFragment tripsListFragment = new MyTripsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_DISPLAY_MODE, displayMode);
        tripsListFragment.setArguments(args);
        return tripsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTripsListViewType = TripsListViewType.getEnum(args.getInt(ARG_PARAM_DISPLAY_MODE));
        }
        if (getActivity() != null) {

            // Maps each mode to its tracking name; SHOW_ALL and any other value fall back to the
            // plain motorized name.
            switch (mTripsListViewType){
                case SHOW_ALL_SYNTHESIS:
                    screen = "trip-list-motorized-synthesis";
                    break;
                case SHOW_ONLY_PRO:
                    screen = "logbook-trip-list-pro";
                    break;
                case SHOW_ONLY_PERSO:
                    screen = "logbook-trip-list-perso";
                    break;
                default:
                    screen = "trip-list-motorized";
                    break;
            }

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks only when the page turns visible and an activity is attached, because the cast
        // needs a host, which must be a BaseActivity.
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView(screen, getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        tripList = view.findViewById(R.id.logbook_trips_list);
        // Configuring right after the lookup fills the list the first time it is shown.
        refreshTripList();

        return view;
    }

    /**
     * Replaces the list configuration with a new DKTripList callback object; swipe-to-refresh
     * calls this again after syncing so the view rereads local data.
     */
    public void refreshTripList() {
        tripList.configure(new DKTripList() {
            @Override
            public void onTripClickListener(String itinId) {
                launchTripActivity(itinId);
            }

            @Override
            public TripData getTripData() {
                return TripData.DISTANCE;
            }

            @Override
            public List<DKTripListItem> getTripsList() {
                List<BaseTrip> tripsList = new ArrayList<>();
                // Logbook status used by the database query: 2 for perso, 1 for pro, and -1 for
                // every other non-synthesis mode, so SHOW_ALL queries Logbook_status equal to -1.
                int status = -1;
                if (mTripsListViewType == TripsListViewType.SHOW_ONLY_PERSO) {
                    status = 2;
                } else if (mTripsListViewType == TripsListViewType.SHOW_ONLY_PRO) {
                    status = 1;
                }
                // Synthesis mode combines manual trips and recorded trips in memory instead of
                // filtering the database by status.
                if(mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS){
                    tripsList.addAll(manualTripManager.getManualTrips());
                    tripsList.addAll(tripManager.getDKTrips());

                    if(!tripsList.isEmpty()){
                        SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
                        // Sorts newest end date first, which is the order handed to toDKTripList;
                        // comparing end dates requires every trip to have one.
                        Collections.sort(tripsList, (bt1, bt2) -> bt2.getEndDate().compareTo(bt1.getEndDate()));
                        List<String> dates = new ArrayList<>();
                        HashMap<String, List<BaseTrip>> tripsByDate = new HashMap<>();
                        Calendar firstCalendar = Calendar.getInstance();
                        firstCalendar.setTime(tripsList.get(0).getEndDate());
                        dates.add(format.format(tripsList.get(0).getEndDate()));
                        tripsByDate.put(format.format(tripsList.get(0).getEndDate()), new ArrayList<>());
                        int indexDate = 0;
                        Calendar secondCalendar = Calendar.getInstance();
                        for(int i = 0; i < tripsList.size(); i++){
                            secondCalendar.setTime(tripsList.get(i).getEndDate());
                            if(!(firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR) && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR))) {
                                indexDate++;
                                firstCalendar.setTime(tripsList.get(i).getEndDate());
                                dates.add(format.format(tripsList.get(i).getEndDate()));
                                tripsByDate.put(dates.get(indexDate), new ArrayList<>());
                            }
                            tripsByDate.get(dates.get(indexDate)).add(tripsList.get(i));
                        }
                    }

                }else {
                    // Other modes filter scorable trips by Logbook_status and let the query order
                    // them by endDate descending before converting them to BaseTrip objects.
                    tripsList.addAll(DKTripUtils.convertTrips(
                            DKTripUtils.getScorableTrips()
                                    .and().whereEqualTo("Logbook_status", status)
                                    .orderBy("endDate", Query.Direction.DESCENDING).query()
                                    .executeTrips()
                    ));
                }
                // The fragment itself is passed as the OnClickResetTripListener for the built
                // items, together with the current mode.
                List<DKTripListItem> list = DKTripListExtensionKt.toDKTripList(tripsList, mTripsListViewType, MyTripsListFragment.this);
                return list;
            }

            @Override
            public HeaderDay getHeaderDay() {
                return HeaderDay.DURATION_DISTANCE;
            }

            @Override
            public void onSwipeToRefresh() {
                // Syncs motorized trips with the default synchronization type; the callback
                // ignores the returned status and trips, hides the refresh spinner and rebuilds
                // the list from local data.
                DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> {
                    tripList.updateSwipeRefreshTripsVisibility(false);
                    refreshTripList();
                }, SynchronizationType.DEFAULT, new TripListConfiguration.MOTORIZED().getTransportationModes());
            }

            @Override
            public boolean canSwipeToRefresh() {
                return true;
            }

            @Override
            public DKHeader getCustomHeader() {
                // Returning null means the list uses no custom header.
                return null;
            }

            @Override
            public boolean getDayTripDescendingOrder() {
                return false;
            }
        });
    }

    /**
     * Synthesis mode opens DriverBookTripDetailActivity with a manual flag; other modes open
     * TripDetailActivity in its motorized configuration, and only while the fragment is attached.
     */
    private void launchTripActivity(String itinId) {
        if (mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            DKTrip trip = tripManager.getItinerary(itinId);
            DKManualTrip manualTrip = manualTripManager.getManualTrip(itinId);

            // The manual flag prefers the manual-trip record, then the recorded trip, and defaults
            // to true when neither lookup finds the id; for example, a recorded trip with isManual
            // false and no manual record gives false, while two null lookups give true.
            final boolean isManualTrip = trip != null ? trip.isManual() : true;
            boolean isManual = manualTrip != null ? manualTrip.isManual() : isManualTrip;

            Intent intent = new Intent(getActivity(), DriverBookTripDetailActivity.class);
            intent.putExtra("itinIdExtra", itinId);
            intent.putExtra("manualTripExtra", isManual);
            startActivityForResult(intent, REQUEST_CODE_UPDATE_TRIP_LIST);
        } else if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TripDetailActivity.class);
            intent.putExtra("itinId-extra", itinId);
            intent.putExtra("openAdvice-extra", false);
            intent.putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED);
            startActivityForResult(intent, REQUEST_CODE_UPDATE_TRIP_LIST);
        }
    }

    /**
     * Converts a logbook view type into the int display mode that newInstance expects; any
     * unlisted type maps to SHOW_ALL.
     */
    public static int getShowModeByLogbookViewType(LogbookViewType logbookViewType) {
        switch (logbookViewType) {
            case LOGBOOK_PRO_TYPE:
                return TripsListViewType.SHOW_ONLY_PRO.value;
            case LOGBOOK_PERSO_TYPE:
                return TripsListViewType.SHOW_ONLY_PERSO.value;
            case LOGBOOK_SYNTHESIS_TYPE:
                return TripsListViewType.SHOW_ALL_SYNTHESIS.value;
            default:
                return TripsListViewType.SHOW_ALL.value;
        }
    }

    @Override
    public void onClickTripReset(BaseTrip trip, Context context) {
        // In synthesis view a tap only reports whether the trip was entered manually or recorded,
        // in a dialog whose sole button dismisses it.
        if(mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS){
            String message = trip.isManual() ? getString(R.string.manual_trip_label_text) : getString(R.string.recorded_trip_label_text);
            new AlertDialogUtils.AlertBuilder().init(context)
                    .title(context.getString(R.string.trip_recording_mode_title))
                    .message(message)
                    .cancelable(true)
                    .positiveButton(context.getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();

                    }).show();
        }else {
            String alertMessage;
            int status;
            // Toggles the status: pro (1) becomes perso (2), and any other value, perso included,
            // becomes pro (1); the confirmation message names the target logbook.
            if (trip.getLogbookStatus() == 1) {
                status = 2;
                alertMessage = getString(R.string.logboog_change_trip_status, getString(R.string.personal));
            } else {
                status = 1;
                alertMessage = getString(R.string.logboog_change_trip_status, getString(R.string.professional));
            }
            if (getActivity() != null) {
                final AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
                // Copied into an effectively final local so the confirm lambda can capture it.
                final int newStatus = status;
                ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name),
                        alertMessage, getString(R.string.yes), (dialog, which) -> {
                            ((BaseActivity) getActivity()).hideAlertDialog();
                            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.save_logbook_status));
                            // Runs only after the user confirms: the alert is closed, a progress
                            // dialog is shown and the change is sent with the stored user token.
                            LogbookManager logbookManager = new LogbookManager();
                            String userToken = appPreferencesUtils.getTokenPref();
                            logbookManager.changeTripStatus(userToken, trip.getItinId(), newStatus, getActivity(), resultCode -> {
                                // The screen may have been left while the change was sent.
                                if (getActivity() == null) {
                                    return;
                                }
                                ((BaseActivity) getActivity()).hideProgressDialog();
                                // A nonzero result code is treated as failure; zero asks
                                // HomeActivity to refresh its logbook fragment, so the host must
                                // be a HomeActivity.
                                if (resultCode != 0) {
                                    ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.failed_to_change_status));
                                } else {
                                    // notify fragments
                                    ((HomeActivity) getActivity()).refreshLogbookFragment();
                                }
                            });
                        },
                        getString(R.string.no), (dialog, which) -> ((BaseActivity) getActivity()).hideAlertDialog());
            }
        }
    }
}
