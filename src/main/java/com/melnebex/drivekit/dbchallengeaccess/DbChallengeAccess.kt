/*
 * Reads and writes challenges and their details through the database DriveKit holds, taken from
 * DriveKit again on each call, so every query sees the database as it is at that moment. Single
 * lookups match the challengeId column and return null when no row has that id.
 */
package com.melnebex.drivekit.dbchallengeaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail

/**
 * Challenges and their details in the database DriveKit holds at the time of each call.
 */
object DbChallengeAccess {
    fun challengeQuery(): WhereReference<Challenge> = DriveKit.driveKitDatabase.challengeQuery()
    fun challengeDetailQuery(): WhereReference<ChallengeDetail> = DriveKit.driveKitDatabase.challengeDetailQuery()

    /**
     * noFilter applies no condition, so every stored challenge is returned.
     */
    fun findAllChallenges(): List<Challenge> = challengeQuery().noFilter().query().execute()

    fun findChallengeById(challengeId: String): Challenge? =
        challengeQuery().whereEqualTo("challengeId", challengeId).queryOne().executeOne()

    /**
     * A detail is looked up by its challenge's challengeId, so one id serves both this lookup and
     * findChallengeById.
     */
    fun findChallengeDetailById(challengeId: String): ChallengeDetail? =
        challengeDetailQuery().whereEqualTo("challengeId", challengeId).queryOne().executeOne()

    fun saveChallenge(challenge: Challenge) = DriveKit.driveKitDatabase.insert(challenge)
    fun saveChallenges(challenges: List<Challenge>) = DriveKit.driveKitDatabase.insert(challenges)
    fun saveChallengeDetail(challengeDetail: ChallengeDetail) = DriveKit.driveKitDatabase.insert(challengeDetail)

    fun delete(challengeDetail: ChallengeDetail) = DriveKit.driveKitDatabase.delete(challengeDetail)

    /**
     * Clears the challenge list only; the stored details stay.
     */
    fun deleteChallengesList() = DriveKit.driveKitDatabase.deleteChallengesList()

    /**
     * Clears the challenges and their details.
     */
    fun delete() = DriveKit.driveKitDatabase.deleteAllChallenges()
}
