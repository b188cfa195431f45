/*
 * Provides shared code for home tabs whose layouts include the info banners. bindInfoBanners looks
 * up each banner by id, shows or hides it from the current condition, and fills in text for
 * banners that need a count or date. A layout missing any banner simply skips it.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.WorkingHoursUtilsKt;
import com.melnebex.view.common.view.InfoBannerView;

/**
 * Base of the home tabs that show the info banners (layout_info_banners): each banner shows only
 * while what it warns about holds.
 */
public class HomeBaseFragment extends Fragment {

    /**
     * Best called each time the tab is shown, since every visibility is recomputed from the
     * current state.
     */
    protected void bindInfoBanners(View root) {
        Context context = root.getContext();

        // This banner starts hidden. It becomes visible only through the callback, and only when
        // the build has working hours and the callback reports a pause.
        InfoBannerView workingHours = show(root, R.id.info_banner_working_hours, false);
        if (workingHours != null && BuildConfig.HAS_WORKING_HOURS) {
            WorkingHoursUtilsKt.displayWorkingHoursBanner(paused -> workingHours.setVisibility(paused ? View.VISIBLE : View.GONE));
        }
        show(root, R.id.info_banner_beacon_required, VehicleManager.shouldDisplayBeaconInfoBanner());
        show(root, R.id.info_banner_bluetooth_required, VehicleManager.shouldDisplayBluetoothInfoBanner());
        // The description is set only when the banner ends up visible, so it is not computed for a
        // hidden banner.
        InfoBannerView startDate = show(root, R.id.info_banner_before_start_effective_date, DateUtils.isStartEffectiveDateInFuture(context));
        if (startDate != null && startDate.getVisibility() == View.VISIBLE) {
            startDate.setStartEffectiveDateDescription();
        }
        show(root, R.id.info_banner_auto_mode, !AutoModeUtils.isAutoModeEnabled(context));
        show(root, R.id.info_banner_diagnostic_settings, PermissionsUtilsUI.INSTANCE.hasError(context));
        // The banner needs both the build flag and a vehicle whose odometer is out of date.
        show(root, R.id.info_banner_maintenance_book, BuildConfig.HAS_MODULE_MAINTENANCE_BOOK
                && VehicleManager.getFirstOutOfDatedOdometerVehicle(context) != null);
        // The count is computed once and used both for visibility and for the text. For example, 2
        // unjoined challenges show the banner with a description built from 2.
        int challengeCount = ChallengeUtils.getUnJoinedChallengeIds(context, true).size();
        InfoBannerView challenge = show(root, R.id.info_banner_challenge, challengeCount > 0);
        if (challenge != null && challengeCount > 0) {
            challenge.setChallengeDescription(challengeCount);
        }
    }

    /**
     * The banner of that id, shown or hidden; null when the layout has none.
     */
    private static InfoBannerView show(View root, @IdRes int id, boolean visible) {
        InfoBannerView banner = root.findViewById(id);
        if (banner != null) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return banner;
    }
}
