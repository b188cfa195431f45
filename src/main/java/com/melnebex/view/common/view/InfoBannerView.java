/*
 * Shows one informational banner whose kind comes from an integer styled attribute mapped through
 * InfoBannerType.getEnum. init reads that attribute, inflates the banner layout, and applies the
 * type's background, icon and default text. It then calls updateContent, which sets the arrow
 * visibility and a click action for the type, and for some types replaces the text with computed
 * values. Those values are the first vehicle with an out-of-date odometer and the next
 * working-hours activation. The host can override the text through the public setters. If the
 * hosting Context implements OnItemClickedListener, it receives the user's choice from the
 * challenge dialog.
 */
package com.melnebex.view.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils;
import com.melnebex.model.enums.InfoBannerType;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.WorkingHoursUtilsKt;
import com.melnebex.view.settings.activity.ModeAutoSettingsActivity;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class InfoBannerView extends LinearLayout {

    private View mView;
    private TextView mDescription;
    private ImageView mArrow;
    /**
     * Assigned only in init and only when the Context implements the interface, so it may stay
     * null and every use checks it.
     */
    private OnItemClickedListener listener;
    /**
     * Stays -1 when no attribute set is given or the attribute is absent; both init and
     * updateContent map this same value through InfoBannerType.getEnum.
     */
    private int infoBannerEnumType = -1;

    public interface OnItemClickedListener {
        void onChallengeItemClicked(boolean openInfo);
    }

    public InfoBannerView(Context context) {
        super(context);
        init(null);
    }

    public InfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InfoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public InfoBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (getContext() instanceof OnItemClickedListener) {
            listener = (OnItemClickedListener) getContext();
        }

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.InfoBannerSettings,
                    0,
                    0
            );
            try {
                // Index 0 of R.styleable.InfoBannerSettings; -1 is the fallback when the attribute
                // is not set.
                infoBannerEnumType = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        // Inflated without a parent, so the layout params are supplied explicitly when the view is
        // added at the end of init.
        mView = inflate(getContext(), R.layout.layout_info_banner_item, null);

        ImageView infoBannerIcon = mView.findViewById(R.id.image_view_info_banner_icon);
        mDescription = mView.findViewById(R.id.text_view_info_banner_desc);
        mArrow = mView.findViewById(R.id.image_view_info_banner_arrow);

        InfoBannerType type = InfoBannerType.getEnum(infoBannerEnumType);

        Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), type.backgroundColorResId);
        Drawable iconDrawable = ContextCompat.getDrawable(getContext(), type.iconResId);
        String textDescription = getContext().getString(type.descriptionResId);

        // Each resource is applied only when it resolves or is non-empty; otherwise the value from
        // the inflated layout stays.
        if(backgroundDrawable != null) {
            mView.setBackground(backgroundDrawable);
        }

        if(iconDrawable != null) {
            infoBannerIcon.setImageDrawable(iconDrawable);
        }

        if(!TextUtils.isEmpty(textDescription)) {
            mDescription.setText(textDescription);
        }

        // Runs after the default text is set because some types overwrite mDescription with a
        // computed string.
        updateContent();
        addView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Public so the host can recompute the banner after data changes. Each call replaces the click
     * listener left by the previous call, and the arrow visibility comes from the type.
     */
    public void updateContent() {
        InfoBannerType infoBannerType = InfoBannerType.getEnum(infoBannerEnumType);
        mArrow.setVisibility(infoBannerType.arrowVisibility);

        switch (infoBannerType) {

            case BANNER_TYPE_BLUETOOTH_REQUIRED:
            case BANNER_TYPE_BEACON_REQUIRED:
                mView.setOnClickListener(view -> {
                    VehicleUIEntryPoint vehicleUIEntryPoint = DriveKitNavigationController.INSTANCE.getVehicleUIEntryPoint();
                    if (vehicleUIEntryPoint != null) {
                        vehicleUIEntryPoint.startVehicleListActivity(getContext());
                    }
                });
                break;
            case BANNER_TYPE_MAINTENANCE_BOOK:
                // Looked up once here and captured by the click lambda, so a tap opens the vehicle
                // found at the latest updateContent call. When none is found, the tap does nothing
                // and the text keeps its default.
                Map.Entry<Integer, Vehicle> outDatedVehicle = VehicleManager.getFirstOutOfDatedOdometerVehicle(mView.getContext());
                setMaintenanceBookDescription(mView.getContext());
                mView.setOnClickListener(v -> {
                    if (outDatedVehicle != null) {
                        // The Context is cast to Activity here, so this banner type expects to be
                        // hosted directly by an Activity.
                        DriveKitVehicleUI.INSTANCE.startOdometerUIActivity((Activity) getContext(),
                                outDatedVehicle.getValue().getVehicleId());
                    }
                });

                break;

            case BANNER_TYPE_WORKING_HOURS:
                // The text and the click action are set only when working hours come back non-null
                // from the CACHE synchronization. With null, this call adds neither text nor a
                // click action.
                DriveKitTripAnalysis.INSTANCE.getWorkingHours((syncDeviceStatus, workingHours) -> {
                    if (workingHours != null) {
                        setWorkingHoursDescription(workingHours);
                        mView.setOnClickListener(v -> DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(getContext()));
                    }
                }, SynchronizationType.CACHE);
                break;

            case BANNER_TYPE_DIAGNOSTIC_SETTINGS:
                mView.setOnClickListener(view -> {
                    PermissionsUtilsUIEntryPoint permissionsUtilsUIEntryPoint = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                    if (permissionsUtilsUIEntryPoint != null) {
                        permissionsUtilsUIEntryPoint.startAppDiagnosisActivity(getContext());
                    }
                });
                break;

            case BANNER_TYPE_AUTO_MODE:
                mView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), ModeAutoSettingsActivity.class)));
                break;

            case BANNER_TYPE_CHALLENGE:
                mView.setOnClickListener(this::onChallengeBannerClicked);
                break;

            // The empty listener overwrites any action installed by an earlier updateContent call
            // for a different type.
            default:
                mView.setClickable(false);
                mView.setOnClickListener(v -> {
                });
                break;
        }

    }

    private void setMaintenanceBookDescription(Context context) {
        if (mDescription != null) {
            // Repeats the lookup from updateContent instead of receiving its result, so both
            // reflect the vehicle store at the moment of the call.
            Map.Entry<Integer, Vehicle> out_dated_vehicle = VehicleManager.getFirstOutOfDatedOdometerVehicle(context);
            if (out_dated_vehicle != null) {
                VehicleUtils vehicleUtils = new VehicleUtils();
                String vehicleFormattedShortName = vehicleUtils.buildFormattedName(context, out_dated_vehicle.getValue());
                String description = getContext()
                        .getString(R.string.maintenance_book_alert_banner, vehicleFormattedShortName);
                mDescription.setText(description);
            }
        }
    }

    /**
     * With a next activation date, the text combines a weekday relative to now and that date's
     * hours and minutes in work_hours_alert_banner. Without one, it falls back to the
     * auto-mode-disabled message.
     */
    private void setWorkingHoursDescription(DKWorkingHours workingHours) {
        if (mDescription != null) {

            Calendar nextActivationDate = WorkingHoursUtilsKt.nextActivationDate(workingHours);

            String description;

            if (nextActivationDate != null) {
                String nextDayOfWeek = DateUtils.getRelativeDayOfWeekForNextAction(getContext(),
                        Calendar.getInstance().getTime(), nextActivationDate.getTime()
                );
                String nextDateHoursAndMinutes = DateUtils.getAbsoluteDateHoursAndMinutes(nextActivationDate);

                description = getContext()
                        .getString(R.string.work_hours_alert_banner,
                                nextDayOfWeek,
                                nextDateHoursAndMinutes);

            } else {
                description = getContext().getString(R.string.auto_mode_disabled_alert_banner);
            }
            mDescription.setText(description);
        }
    }

    /**
     * Called by the host; the stored start-effective date preference is formatted as day, month
     * and year into start_date_alert_banner.
     */
    public void setStartEffectiveDateDescription() {
        if (mDescription != null) {
            String formattedStartDateEffective = DateConverter
                    .formattedDateDayMonthYear(AppPreferencesUtils.getInstance(getContext()).getStartEffectiveDatePref());
            String description = getContext()
                    .getString(R.string.start_date_alert_banner, formattedStartDateEffective);
            mDescription.setText(description);

        }
    }

    /**
     * The count both chooses the plural form and fills the format argument. For example, 3 selects
     * the resource's form for 3 and inserts "3" into it.
     */
    public void setChallengeDescription(int challengeCount) {
        if (mDescription != null) {
            mDescription.setText(getResources().getQuantityString(R.plurals.banner_challenge_plural, challengeCount, challengeCount));
        }
    }

    /**
     * Shows the opt-in dialog for the challenge banner. One snapshot of unjoined challenge ids
     * drives the header count, the yes label and what the no button records.
     */
    private void onChallengeBannerClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertView = View.inflate(getContext(), R.layout.alert_dialog_challenge_participate, null);
        TextView viewHeader = alertView.findViewById(R.id.alert_dialog_header);
        TextView viewYes = alertView.findViewById(R.id.text_view_opt_in);
        TextView viewNo = alertView.findViewById(R.id.text_view_opt_out);
        builder.setView(alertView);

        Set<String> challenges = ChallengeUtils.getUnJoinedChallengeIds(getContext(), true);
        viewHeader.setText(getResources().getQuantityString(R.plurals.banner_challenge_plural, challenges.size(), challenges.size()));
        AlertDialog alertDialog = builder.create();
        // Cancelling the dialog leaves preferences unchanged and does not call the listener.
        alertDialog.setCancelable(true);

        alertDialog.show();

        // No format arguments are passed, so the size only chooses the plural form of the opt-in
        // label.
        viewYes.setText(view.getContext().getResources().getQuantityString(R.plurals.challenge_optin_plural, challenges.size()));
        viewYes.setOnClickListener(yesView -> {
            if (listener != null) {
                listener.onChallengeItemClicked(true);
            }
            alertDialog.dismiss();
        });

        viewNo.setOnClickListener(noView -> {
            // The union of the previously ignored ids and this snapshot is written back, so the no
            // choice covers every challenge counted in the header.
            Set<String> optedOutChallenges = AppPreferencesUtils.getInstance(view.getContext()).getIgnoredChallengesPref();
            optedOutChallenges.addAll(challenges);

            AppPreferencesUtils.getInstance(view.getContext()).setBannerIgnoredChallengesPref(optedOutChallenges);
            if (listener != null) {
                listener.onChallengeItemClicked(false);
            }
            alertDialog.dismiss();
        });
    }
}
