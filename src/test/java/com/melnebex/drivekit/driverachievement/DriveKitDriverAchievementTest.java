/*
 * Exercises the driver-achievement module against the local test server for one signed-in driver:
 * badge syncs, safety rankings, streaks and clearing cached data with reset. Each private helper
 * starts an asynchronous call, collects what its callback receives into a list, waits on
 * LocalServerRule.await until something arrives, and returns the list for assertions. Trips are
 * seeded on the server with SignedInDriver.addTrip before a helper runs. The helpers therefore
 * always see the server data as seeded at that point.
 */
package com.melnebex.drivekit.driverachievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.databaseutils.entity.Streak;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDriverAchievementTest {

    /**
     * Supplies the local server, its request log and the await polling used by each helper.
     */
    @Rule public LocalServerRule local = new LocalServerRule();

    private LocalServer.Driver driver;

    @Before
    public void setUp() throws InterruptedException {
        // Signs in before every test, so each helper call below runs as this driver.
        driver = SignedInDriver.signIn(local);
    }

    /**
     * Returns [status, number of badges, newly acquired count] as one list, so a test can compare
     * a whole sync with a single List.of.
     */
    private List<Object> badges() throws InterruptedException {
        List<Object> answer = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getBadges((status, badges, newAcquiredBadgesCount) -> {
            answer.add(status);
            answer.add(badges.size());
            answer.add(newAcquiredBadgesCount);
        });
        // Polls until the callback has run. Without this wait the list could still be empty when
        // it is returned.
        local.await(() -> !answer.isEmpty());
        return answer;
    }

    /**
     * Always asks for the SAFETY ranking. Only the period varies between tests. The result is
     * [status, Ranking].
     */
    private List<Object> ranking(RankingPeriod period) throws InterruptedException {
        List<Object> answer = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getRanking(RankingType.SAFETY, (status, ranking) -> {
            answer.add(status);
            answer.add(ranking);
        }, null, 5, period);
        local.await(() -> !answer.isEmpty());
        return answer;
    }

    /**
     * Streaks are returned as a list and the status is dropped.
     */
    private List<Streak> streaks(SynchronizationType type) throws InterruptedException {
        List<Streak> answer = new ArrayList<>();
        // Waits on a separate status list because an empty streak result would leave answer empty
        // and the wait below would never end. The CACHE read after reset depends on this.
        List<Object> statuses = new ArrayList<>();
        DriveKitDriverAchievement.INSTANCE.getStreaks((status, streaks) -> {
            statuses.add(status);
            answer.addAll(streaks);
        }, type);
        // Returns as soon as the callback has run once, even if it supplied no streaks.
        local.await(() -> !statuses.isEmpty());
        return answer;
    }

    @Test
    public void badgesCountTheLevelsNewlyReached() throws InterruptedException {
        SignedInDriver.addTrip(local.server, driver, "trip-1", 30, 12, 10, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-2", 5, 12, 8, 2);
        // one level each: 2 trips, 24 km, 1 trip with the best safety score
        assertEquals(List.of(BadgeSyncStatus.NO_ERROR, 3, 3), badges());
        // A second sync with no new trips counts 0 new levels. The third value counts only levels
        // reached since the previous sync, not the total.
        assertEquals(List.of(BadgeSyncStatus.NO_ERROR, 3, 0), badges());
        SignedInDriver.addTrip(local.server, driver, "trip-3", 1, 80, 9, 1);
        // 104 km reaches the distance badge's second level
        assertEquals(List.of(BadgeSyncStatus.NO_ERROR, 3, 1), badges());
    }

    @Test
    public void theRankingKeepsThePreviousPosition() throws InterruptedException {
        // A second driver with their own trip gives the ranking two entries, so the signed-in
        // driver can move between positions 1 and 2.
        LocalServer.Driver other = local.server.registerDriver("api-key", "driver-2");
        SignedInDriver.addTrip(local.server, other, "trip-other", 2, 20, 9, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-1", 3, 10, 8, 2);

        List<Object> first = ranking(RankingPeriod.ALL_TIME);
        assertEquals(RankingSyncStatus.NO_ERROR, first.get(0));
        assertEquals(2, ((Ranking) first.get(1)).getUserPosition());
        assertEquals(2, ((Ranking) first.get(1)).getNbDriverRanked());
        // The first ranking fetched has no earlier position to compare with, so the previous
        // position is null.
        assertNull(((Ranking) first.get(1)).getUserPreviousPosition());

        SignedInDriver.addTrip(local.server, driver, "trip-2", 1, 10, 10, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-3", 1, 10, 10, 0);
        Ranking second = (Ranking) ranking(RankingPeriod.ALL_TIME).get(1);
        assertEquals(1, second.getUserPosition());
        // After two more trips the driver moves to 1, and the position from the first fetch, 2, is
        // kept as the previous position.
        assertEquals(Integer.valueOf(2), second.getUserPreviousPosition());
    }

    @Test
    public void aDriverWithoutTripsInThePeriodIsNotRanked() throws InterruptedException {
        SignedInDriver.addTrip(local.server, driver, "trip-old", 24 * 20, 10, 8, 2);
        List<Object> answer = ranking(RankingPeriod.WEEKLY);
        // trip-old lies outside the weekly window. The call still returns a Ranking, with position
        // 0 rather than null.
        assertEquals(RankingSyncStatus.USER_NOT_RANKED, answer.get(0));
        assertEquals(0, ((Ranking) answer.get(1)).getUserPosition());
    }

    @Test
    public void streaksAreKeptByTheme() throws InterruptedException {
        SignedInDriver.addTrip(local.server, driver, "trip-1", 40, 10, 10, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-2", 30, 10, 10, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-3", 20, 10, 8, 0);
        SignedInDriver.addTrip(local.server, driver, "trip-4", 10, 10, 10, 3);

        // Read oldest first, from trip-1 to trip-4. Safety scores 10, 10, 8, 10 give a best run of
        // 2 and a current run of 1. The last argument is 0, 0, 0, then 3, giving an acceleration
        // best of 3 and a current of 0.
        List<Streak> streaks = streaks(SynchronizationType.DEFAULT);
        // Seven streaks come back. The loop checks only the SAFETY and ACCELERATION themes.
        assertEquals(7, streaks.size());
        for (Streak streak : streaks) {
            if (streak.getTheme() == StreakTheme.SAFETY) {
                assertEquals(2, streak.getBest().getTripNumber());
                assertEquals(1, streak.getCurrent().getTripNumber());
            } else if (streak.getTheme() == StreakTheme.ACCELERATION) {
                assertEquals(3, streak.getBest().getTripNumber());
                assertEquals(0, streak.getCurrent().getTripNumber());
            }
        }
    }

    @Test
    public void eachModuleForgetsItsDataAtLogout() throws InterruptedException {
        SignedInDriver.addTrip(local.server, driver, "trip-1", 10, 10, 10, 0);
        List<Object> synced = new ArrayList<>();
        // Challenges and coaching messages are synced alongside badges and streaks, so the reset
        // below can be checked on all three modules.
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> synced.add(challenges.size()));
        DriveKitCoaching.INSTANCE.getMessages((status, messages) -> synced.add(messages.size()));
        badges();
        assertEquals(7, streaks(SynchronizationType.DEFAULT).size());
        // The two callbacks above are asynchronous, so this waits until both have added their
        // counts.
        local.await(() -> synced.size() == 2);
        assertEquals(List.of(2, 3), synced);

        DriveKitChallenge.INSTANCE.reset();
        DriveKitCoaching.INSTANCE.reset();
        DriveKitDriverAchievement.INSTANCE.reset();

        // These CACHE reads are asserted straight after the calls, so their callbacks must answer
        // before returning, reading only local data.
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> synced.add(challenges.size()), SynchronizationType.CACHE);
        DriveKitCoaching.INSTANCE.getMessages(null, false, SynchronizationType.CACHE, (status, messages) -> synced.add(messages.size()));
        DriveKitDriverAchievement.INSTANCE.getBadges((status, badges, count) -> synced.add(badges.size()), SynchronizationType.CACHE);
        // The first two entries are the counts from before reset. The three zeros show that each
        // module's cache is empty afterwards.
        assertEquals(List.of(2, 3, 0, 0, 0), synced);
        assertTrue(streaks(SynchronizationType.CACHE).isEmpty());
        // the messages' sync date went too: the next sync asks for every message again
        DriveKitCoaching.INSTANCE.getMessages((status, messages) -> synced.add(messages.size()));
        local.await(() -> synced.size() == 6);
        // Index 5 is the sixth answer, the messages fetched again from the server.
        assertEquals(3, synced.get(5));
    }
}
