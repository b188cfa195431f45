/*
 * Runs one repost as a WorkManager job whose future is completed from TripUploader's callbacks
 * rather than by returning a result. The file name comes from the work input and the post is read
 * from that file. The Result set on the completer is what WorkManager records for this request.
 */
package com.melnebex.drivekit.tripanalysis.service.repost

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import com.melnebex.drivekit.tripanalysis.networking.TripUploader
import java.io.File

/**
 * Posts a trip saved for repost (input "repostFilenemaExtra"). Success deletes the file and
 * broadcasts the result; a failed upload fails the work, which initialize schedules again.
 */
class RepostWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {

    override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        val fileName = inputData.getString("repostFilenemaExtra")
        // A file that cannot be read or parsed is handled like a missing one rather than thrown
        // out of startWork.
        val post = try {
            fileName?.let { TripReposter.readPostGeneric(it) }
        } catch (e: Exception) {
            null
        }
        // Result.failure ends this work request; WorkManager does not run it again by itself.
        if (fileName == null || post == null) {
            completer.set(Result.failure())
        } else {
            TripUploader.sendTrip(post, { response ->
                File(DriveKit.applicationContext!!.filesDir, fileName).delete()
                TripUploader.broadcastTripResult(post, response)
                completer.set(Result.success())
            }, {
                // Upload errors and configuration errors both fail the work without deleting the
                // file, so the saved post stays on disk.
                completer.set(Result.failure())
            }, object : TripUploader.ConfigurationErrorListener {
                override fun onConfigurationError() {
                    completer.set(Result.failure())
                }
            })
        }
        "repost $fileName"
    }
}
