/*
 * Handles the coaching-messages sync response and reports the outcome to MessagesSyncCallback. On
 * success it maps each CoachingMessageResponse to a CoachingMessage, saves the list through
 * DbCoachingAccess, records the sync time in shared preferences and reports true. On error it logs
 * and reports false. The timestamp is written only after the save, and the callback fires last.
 */
package com.melnebex.drivekit.coaching

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DKReportType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess
import com.google.gson.reflect.TypeToken
import java.util.Date

internal class MessagesSyncListener(private val listener: MessagesSyncCallback):
    RequestListener<Any>(object : TypeToken<List<CoachingMessageResponse>>() {}.type){
    override fun onErrorResponse(httpStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Coaching", "Failed to synchronize coaching messages with status code : $httpStatusCode, errorType : $errorType and message : $message")
        listener.onSyncResult(false)
    }

    override fun onResponse(`object`: Any) {
        val messageResponses = `object` as List<CoachingMessageResponse>
        // Sized to the response count; each response yields exactly one message, in the same
        // order.
        val coachingMessages = ArrayList<CoachingMessage>(messageResponses.size)
        for(response in messageResponses){
            val message = CoachingMessage(
                response.id,
                response.title,
                response.message,
                response.emissionDate,
                response.startDate,
                response.endDate,
                response.read,
                response.senderFirstname,
                response.senderLastname,
                DKCoachingType.getEnum(response.type),
                DKCoachingTheme.getEnum(response.theme),
                DKReportType.getEnum(if(response.reportType == "EFFICIENCY") "ECO_DRIVING" else response.reportType)
            )
            coachingMessages.add(message)
        }
        DbCoachingAccess.saveCoachingMessages(coachingMessages)
        // Stores the current time in epoch milliseconds, so this key marks the last sync whose
        // messages were saved.
        DriveKitSharedPreferencesUtils.setLong("drivekit-messages-last-update-date", Date().time)
        listener.onSyncResult(true)
    }
}
