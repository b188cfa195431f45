/*
 * Tests the challenge module against the local server with a driver signed in before each test:
 * listing challenges into the local database, joining, and loading a challenge's detail with the
 * trips it counts. Callbacks append to lists, and local.await idles the main looper until a list
 * is non-empty. The trip database is reset after each test so saved trips do not carry into the
 * next.
 */
package com.melnebex.drivekit.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DriveKitChallengeTest {

    @Rule public LocalServerRule local = new LocalServerRule();

    private LocalServer.Driver driver;

    @Before
    public void setUp() throws InterruptedException {
        // Kept so trips can be added to this driver's server record.
        driver = SignedInDriver.signIn(local);
    }

    @After
    public void tearDown() {
        DbTripAccess.INSTANCE.reset();
    }

    private JoinChallengeSyncStatus join(String challengeId) throws InterruptedException {
        List<JoinChallengeSyncStatus> answers = new ArrayList<>();
        DriveKitChallenge.INSTANCE.joinChallenge(challengeId, answers::add);
        local.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void challengesAreListedJoinedAndDetailed() throws InterruptedException {
        // The 12 is the distance that the detail's driver stats report below; the other numbers
        // are not checked here.
        SignedInDriver.addTrip(local.server, driver, "trip-1", 5, 12, 9, 1);
        // the trip as the trip list stored it here, beside one that the challenge does not count
        DbTripAccess.INSTANCE.saveTrip(new DBTrip("trip-1"));
        DbTripAccess.INSTANCE.saveTrip(new DBTrip("trip-elsewhere"));
        List<String> updates = new ArrayList<>();
        // One getChallenges must produce exactly one "updated" notification.
        DriveKitChallengeListener listener = () -> updates.add("updated");
        DriveKitChallenge.INSTANCE.addListener(listener);
        List<Object> list = new ArrayList<>();
        // Status is stored first, so index 0 is the status and index 1 the list.
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> {
            list.add(status);
            list.add(challenges);
        });
        local.await(() -> !list.isEmpty());

        assertEquals(ChallengesSyncStatus.SUCCESS, list.get(0));
        List<String> ids = new ArrayList<>();
        for (Challenge challenge : DbChallengeAccess.INSTANCE.findAllChallenges()) ids.add(challenge.getChallengeId());
        // the past challenge comes ARCHIVED and is not kept
        assertEquals(List.of("challenge-safety-month", "challenge-eco-next"), ids);
        assertEquals(List.of("updated"), updates);

        // The first join succeeds and marks the stored challenge registered; a second answers
        // ALREADY_JOINED and an id the server lacks CHALLENGE_NOT_FOUND.
        assertEquals(JoinChallengeSyncStatus.JOIN_SUCCESS, join("challenge-safety-month"));
        assertTrue(DbChallengeAccess.INSTANCE.findChallengeById("challenge-safety-month").isRegistered());
        assertEquals(JoinChallengeSyncStatus.ALREADY_JOINED, join("challenge-safety-month"));
        assertEquals(JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND, join("challenge-unknown"));

        List<Object> detail = new ArrayList<>();
        DriveKitChallenge.INSTANCE.getChallengeDetail("challenge-safety-month", (status, challengeDetail, trips) -> {
            detail.add(status);
            detail.add(challengeDetail);
            detail.add(trips);
        });
        local.await(() -> !detail.isEmpty());
        assertEquals(ChallengeDetailSyncStatus.SUCCESS, detail.get(0));
        // Only trip-1, the trip the server knows for this driver, is counted: one trip of distance
        // 12, rank 1 among one ranked driver.
        ChallengeDetail stored = (ChallengeDetail) detail.get(1);
        assertEquals(1, stored.getDriverStats().getRank());
        assertEquals(1, stored.getDriverStats().getNumberTrip());
        assertEquals(12, stored.getDriverStats().getDistance(), 1e-9);
        assertEquals(List.of("trip-1"), stored.getItinIds());
        assertEquals(1, stored.getNbDriverRanked());
        // The Trip entities found locally for the detail's itinerary ids; trip-elsewhere is not
        // among them.
        @SuppressWarnings("unchecked") List<Trip> trips = (List<Trip>) detail.get(2);
        assertEquals(1, trips.size());
        assertEquals("trip-1", trips.get(0).getItinId());
        // Unregistered so the listener does not stay on the singleton into the next test.
        DriveKitChallenge.INSTANCE.removeListener(listener);
    }

    @Test
    public void aChallengeDetailThatTheServerLacksIsNotFoundAndNoneIsCached() throws InterruptedException {
        List<Object> detail = new ArrayList<>();
        DriveKitChallenge.INSTANCE.getChallengeDetail("challenge-unknown", (status, challengeDetail, trips) -> detail.add(status));
        local.await(() -> !detail.isEmpty());
        assertEquals(ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND, detail.get(0));

        // With CACHE the callback has run by the time the call returns, as no await precedes the
        // assertion; the failed first call cached nothing, so it is CHALLENGE_NOT_FOUND again.
        DriveKitChallenge.INSTANCE.getChallengeDetail("challenge-unknown", (status, challengeDetail, trips) -> detail.add(status),
                SynchronizationType.CACHE);
        assertEquals(ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND, detail.get(1));
    }
}
