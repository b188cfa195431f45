/*
 * Finds challenges the user has not registered for whose status is PENDING or SCHEDULED and
 * collects their ids. The query runs against the DbChallengeAccess database. Ids the user chose to
 * ignore, as stored by AppPreferencesUtils, can optionally be left out.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChallengeUtils {

    /**
     * Filters on isRegistered being false and on status being one of the enum names PENDING or
     * SCHEDULED, compared as strings.
     */
    public static List<Challenge> getUnJoinedChallenges() {
        return DbChallengeAccess.INSTANCE
                .challengeQuery()
                .whereEqualTo("isRegistered", false)
                .and()
                .whereIn("status", Arrays.asList(ChallengeStatus.PENDING.name(), ChallengeStatus.SCHEDULED.name()))
                .query()
                .execute();
    }

    /**
     * When isIgnoringToIgnoredIds is true, ids found in the ignored set are skipped. For example,
     * unjoined A and B with ignored {B} give {A}, while false gives {A, B}. The result is a new
     * set, so duplicate ids collapse.
     */
    public static Set<String> getUnJoinedChallengeIds(Context context, boolean isIgnoringToIgnoredIds) {
        Set<String> unJoinedChallengeIds = new HashSet<>();

        Set<String> ignoredChallenges = AppPreferencesUtils.getInstance(context).getIgnoredChallengesPref();

        List<Challenge> unJoinedChallenges = getUnJoinedChallenges();

        for (Challenge unJoinedChallenge : unJoinedChallenges) {
            // Each result's registration is checked again here, so only unregistered challenges
            // are added whatever the query returns.
            if (!unJoinedChallenge.isRegistered()) {
                if (isIgnoringToIgnoredIds) {
                    if (!ignoredChallenges.contains(unJoinedChallenge.getChallengeId())) {
                        unJoinedChallengeIds.add(unJoinedChallenge.getChallengeId());
                    }
                } else {
                    unJoinedChallengeIds.add(unJoinedChallenge.getChallengeId());
                }
            }
        }

        return unJoinedChallengeIds;
    }
}
