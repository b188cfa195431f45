/*
 * Turns the build-time theme list BuildConfig.DASHBOARD_THEME into what the dashboard shows.
 * sanitize returns the configured themes, keeping SPEEDING only when DriveKit grants speeding
 * access. getDKSynthesisCards builds one synthesis card per theme. Score themes are gated on the
 * matching DriveKit access type and draw on last week's trips, while the pricing and young-driver
 * themes always yield a card. Both methods keep the configured order, keep duplicates, and return
 * an empty result for an empty list.
 */
package com.melnebex.utils;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentMonthTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentWeekTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.DriverBookSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.LastTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardThemeUtils {

    /**
     * Only SPEEDING is access-checked here; SAFETY, EFFICIENCY and PHONE_DISTRACTION pass through
     * even when getDKSynthesisCards would drop their card for lack of access.
     */
    public static DashboardTheme[] sanitize() {
        List<DashboardTheme> dashboardThemes = new ArrayList<>();
        for (DashboardTheme theme : BuildConfig.DASHBOARD_THEME) {
            if (theme == DashboardTheme.SPEEDING) {
                if (DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING)) {
                    dashboardThemes.add(theme);
                }
            } else {
                dashboardThemes.add(theme);
            }
        }
        return dashboardThemes.toArray(new DashboardTheme[0]);
    }

    public static List<DKSynthesisCard> getDKSynthesisCards() {
        DashboardTheme[] dashboardTheme = BuildConfig.DASHBOARD_THEME;
        // Fetched once before the loop and shared by all four score cards, even when no configured
        // theme needs it.
        List<Trip> lastWeekTrips = SynthesisCardsUtils.INSTANCE.getLastWeekTrips();
        List<DKSynthesisCard> dkSynthesisCards = new ArrayList<>();
        for (DashboardTheme theme : dashboardTheme) {
            DKSynthesisCard card = null;
            switch (theme) {
                case SAFETY:
                    if (DriveKitAccess.INSTANCE.hasAccess(AccessType.SAFETY)) {
                        card = LastTripsSynthesisCard.SAFETY.getDKSynthesisCard(lastWeekTrips);
                    }
                    break;
                case EFFICIENCY:
                    if (DriveKitAccess.INSTANCE.hasAccess(AccessType.ECODRIVING)) {
                        card = LastTripsSynthesisCard.ECO_DRIVING.getDKSynthesisCard(lastWeekTrips);
                    }
                    break;
                case PHONE_DISTRACTION:
                    if (DriveKitAccess.INSTANCE.hasAccess(AccessType.PHONE_DISTRACTION)) {
                        card = LastTripsSynthesisCard.DISTRACTION.getDKSynthesisCard(lastWeekTrips);
                    }
                    break;
                case SPEEDING:
                    if (DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING)) {
                        card = LastTripsSynthesisCard.SPEEDING.getDKSynthesisCard(lastWeekTrips);
                    }
                    break;
                // Pricing and young-driver cards need no access check and are built new on every
                // call.
                case WEEKLY_PRICING:
                    card = new CurrentWeekTripsSynthesisCard();
                    break;
                case MONTHLY_PRICING:
                    card = new CurrentMonthTripsSynthesisCard();
                    break;
                case YOUNG_DRIVER:
                    card = new DriverBookSynthesisCard();
                    break;
                default:
                    break;
            }
            // card stays null when access is missing or the theme has no case, so that theme adds
            // nothing to the list.
            if (card != null)
                dkSynthesisCards.add(card);
        }
        return dkSynthesisCards;
    }
}
