/*
 * Configures the driver achievement UI from build settings: streak themes, ranking types derived
 * from the dashboard themes, and a ranking selector.
 */
package com.melnebex.config;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI;
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType;
import com.melnebex.utils.DashboardTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveKitDriverAchievementConfig {

    private static DriveKitDriverAchievementConfig driveKitDriverAchievementConfig;

    public static DriveKitDriverAchievementConfig getInstance() {
        if (driveKitDriverAchievementConfig == null) {
            driveKitDriverAchievementConfig = new DriveKitDriverAchievementConfig();
        }
        return driveKitDriverAchievementConfig;
    }

    public void configure() {
        // A raw List over the BuildConfig array, passed to configureStreakThemes as is.
        List streakThemes = Arrays.asList(BuildConfig.STREAK_THEMES);

        DriverAchievementUI.INSTANCE.initialize();

        DriverAchievementUI.INSTANCE.configureStreakThemes(streakThemes);

        List<RankingType> rankingTypes = new ArrayList<>();
        // Dashboard themes map to ranking types in their listed order, and other themes add
        // nothing. With SAFETY and PHONE_DISTRACTION the list becomes SAFETY, DISTRACTION, then
        // SPEEDING.
        for (DashboardTheme theme : BuildConfig.DASHBOARD_THEME) {
            switch (theme) {
                case SAFETY:
                    rankingTypes.add(RankingType.SAFETY);
                    break;
                case EFFICIENCY:
                    rankingTypes.add(RankingType.ECO_DRIVING);
                    break;
                case PHONE_DISTRACTION:
                    rankingTypes.add(RankingType.DISTRACTION);
                    break;
            }
        }

        // Speeding is added in every build, always last.
        rankingTypes.add(RankingType.SPEEDING);

        RankingSelectorType rankingSelectorType;

        // Configured periods give a period selector; an empty array gives no selector.
        if (BuildConfig.RANKING_PERIODS.length > 0) {
            rankingSelectorType = new RankingSelectorType.PERIOD(Arrays.asList(BuildConfig.RANKING_PERIODS));
        } else {
            rankingSelectorType = RankingSelectorType.NONE.INSTANCE;
        }

        DriverAchievementUI.INSTANCE.configureRankingTypes(rankingTypes);
        DriverAchievementUI.INSTANCE.configureRankingSelector(rankingSelectorType);
    }
}
