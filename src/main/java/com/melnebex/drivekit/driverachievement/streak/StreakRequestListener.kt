/*
 * Turns a streak sync reply into stored Streak entities and reports the outcome to a
 * StreakSyncListener. Each received theme becomes a pair of entity StreakResults and a Streak
 * whose theme comes from StreakTheme.getEnum. The streaks are saved as one batch, and then success
 * is signalled. A failed request is logged and signalled as false, with nothing saved.
 */
package com.melnebex.drivekit.driverachievement.streak

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.StreakSyncListener
import com.google.gson.reflect.TypeToken

internal class StreakRequestListener(private val listener: StreakSyncListener): RequestListener<Any>(object: TypeToken<List<StreakResponse>>(){

}.type) {
    override fun onResponse(response: Any) {
        // Unchecked cast: the element type is not verified here, so a wrong element type only
        // fails when an element is read.
        val streakResponses = response as List<StreakResponse>

        val streaks = mutableListOf<Streak>()
        for (streakRequestResult in streakResponses) {
            // The full name separates the stored StreakResult from this package's response class
            // of the same name.
            val best = com.melnebex.drivekit.databaseutils.entity.StreakResult(
                streakRequestResult.best.distance,
                streakRequestResult.best.duration,
                streakRequestResult.best.startDate,
                streakRequestResult.best.endDate,
                streakRequestResult.best.tripNumber
            )
            val current = com.melnebex.drivekit.databaseutils.entity.StreakResult(
                streakRequestResult.current.distance,
                streakRequestResult.current.duration,
                streakRequestResult.current.startDate,
                streakRequestResult.current.endDate,
                streakRequestResult.current.tripNumber
            )
            streaks.add(Streak(
                StreakTheme.getEnum(streakRequestResult.theme), best, current
            ))
        }
        // An empty reply skips the save and leaves stored streaks as they were, yet success is
        // still reported.
        if (streaks.isNotEmpty()) {
            DbAchievementAccess.saveStreaks(streaks)
        }
        listener.onSyncFinished(true)
    }

    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize Streaks with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onSyncFinished(false)
    }

}
