package com.melnebex.drivekit.core.networking

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Runs once the network is back and sends the requests kept in the queue.
 */
class NetworkWorkRequest(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        NetworkingTaskManager.sendNetworkTask()
        return Result.success()
    }
}
