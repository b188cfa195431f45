/*
 * Sends finished trips to the trip endpoint, reports the server's answer to the app and keeps
 * trips for a later resend. sendTrip queues a Volley POST, or calls the configuration listener
 * when the post has no account. broadcastTripResult stores a validity flag derived from the
 * response comments and sends a local broadcast carrying both the response and the post.
 * saveTripForRepost writes the post as JSON to a private file and passes that filename to
 * scheduleRepost, which enqueues a delayed WorkManager job for RepostWorker.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.repost.RepostWorker
import com.google.gson.GsonBuilder
import java.io.FileOutputStream
import java.util.Date
import java.util.concurrent.TimeUnit

object TripUploader {

    interface ConfigurationErrorListener {
        fun onConfigurationError()
    }

    @JvmStatic
    fun sendTrip(post: PostGeneric,
                 responseListener: Response.Listener<PostGenericResponse>,
                 errorListener: Response.ErrorListener,
                 configurationErrorListener: ConfigurationErrorListener) {
        val login = post.account
        // A post without an account is never sent; the caller hears about it only through the
        // configuration listener.
        if (login != null) {
            val request = PostRequest(TripAnalysisUrls.getTripUrl(),
                    PostGenericResponse::class.java, responseListener, errorListener, post, null)
            // 60 second timeout, one retry, backoff multiplier 1.
            request.retryPolicy = DefaultRetryPolicy(60000, 1, 1f)
            // The trip end date becomes the request tag, so a queued request can be matched by it;
            // no tag is set when the date is null.
            post.itineraryData.endDate?.let { date ->
                request.tag = date
            }
            val applicationContext = DriveKit.applicationContext!!
            VolleyManager.getInstance(applicationContext).addToRequestQueue(request)
        }else {
            configurationErrorListener.onConfigurationError()
        }
    }

    @JvmStatic
    fun broadcastTripResult(post: PostGeneric, response: PostGenericResponse) {
        // Any comment with error code 21 stores false, and true is stored only when no comment has
        // that code, so every result overwrites the previous flag.
        var isValid = true
        for (comment in response.comments) {
            if (comment.errorCode == 21){
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", false)
                isValid = false
            }
        }

        if (isValid) {
            DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", true)
        }

        // The local broadcast reaches only receivers inside this app; a failure to send is logged
        // and not rethrown.
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        intent.putExtra("postRequestResponseExtra", response)
        intent.putExtra("postRequestDataExtra", post)

        try {
            LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).sendBroadcast(intent)
        }catch (e: Exception) {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to send trip broadcast")
        }
    }

    @JvmStatic
    fun saveTripForRepost(postData: PostGeneric) {
        // The name comes from the current time in milliseconds, so each saved trip normally gets
        // its own file.
        val filename = "trip_${Date().time}"

        // Dates are serialized with milliseconds and a zone offset.
        val json = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create().toJson(postData)

        try {
            val applicationContext = DriveKit.applicationContext!!
            val outputStream: FileOutputStream = applicationContext.openFileOutput(filename, Context.MODE_PRIVATE)
            // use closes the stream even if the write throws.
            outputStream.use { it.write(json.toByteArray()) }

            // The repost is scheduled only after the file is written; a failure in either step is
            // logged, and the trip is then not scheduled.
            scheduleRepost(filename)
        } catch (ex: Exception) {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to save trip for repost")
        }
    }

    @JvmStatic
    fun scheduleRepost(filename: String) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The worker receives only the filename under this key, not the trip data itself.
        val inputData = workDataOf("repostFilenemaExtra" to filename)

        // The filename tag lets the job for one saved trip be found or cancelled separately from
        // the other repost jobs sharing the common tag.
        val myWorkRequest = OneTimeWorkRequest.Builder(RepostWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .setInitialDelay(15, TimeUnit.MINUTES)
            .addTag("drivekit-repost-trip-worker-tag")
            .addTag(filename)
            .build()

        // The job runs no earlier than 15 minutes from now and only while a network connection is
        // available.
        WorkManager.getInstance().enqueue(myWorkRequest)
    }

}
