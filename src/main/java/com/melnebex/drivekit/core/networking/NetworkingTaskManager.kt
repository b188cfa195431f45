/*
 * Keeps a queue of HTTP tasks saved in shared preferences and sends them one at a time, with this
 * object as the callback for each request. addRequest builds the task, places it first or last,
 * saves the queue and tries to send the head. Each callback clears the running state, removes or
 * keeps the task, tells listeners registered by identifier, and moves on. A missing token queues a
 * login, a 401 queues a token refresh, and lost connectivity schedules a WorkManager job that
 * needs a network. The task list, running flag, current request and current task are changed only
 * while holding mutex.
 */
package com.melnebex.drivekit.core.networking

import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitEndpoints
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.DriveKitRequest
import com.melnebex.drivekit.networking.DriveKitRequestListener
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable

object NetworkingTaskManager: DriveKitRequestListener {

    /**
     * Loaded when the object is first used, so tasks saved by saveNetworkTasks survive a process
     * restart.
     */
    private val networkTasks = (DriveKitSharedPreferencesUtils.getSerializableList(
        "drivekit-network-tasks",
        object : TypeToken<List<NetworkTask>>() {}.type
    ) as List<NetworkTask>).toMutableList()
    /**
     * This flag is true from sendTask until a callback clears it, and while it is set sendTask
     * does nothing, so at most one request is in flight.
     */
    private var networkTaskRunning = false
    private var currentRequest: DriveKitRequest? = null
    private var currentTask: NetworkTask? = null
    /**
     * Several tasks can share one identifier and so one listener, and registering an identifier
     * again replaces its listener.
     */
    private val requestListeners = mutableMapOf<String, RequestListener<*>>()
    private val mutex = Any()

    /**
     * A queue restored from storage is sent again on first use, without waiting for a new
     * addRequest.
     */
    init {
        if (networkTasks.isNotEmpty()) {
            sendNetworkTask()
        }
    }

    /**
     * Only the head is sent. If it needs authentication and no token is stored, addToken queues a
     * login at index 0 and returns false. That addRequest call then runs sendNetworkTask again,
     * which sends the login task.
     */
    fun sendNetworkTask() {
        if (networkTasks.isNotEmpty()) {
            val task = networkTasks[0]
            if (task.needAuth) {
                if (addToken(task.headers)) {
                    sendTask(task)
                }
            } else {
                sendTask(task)
            }
        } else {
            // An empty queue clears the running flag, so the next addRequest can send at once.
            synchronized(mutex) {
                networkTaskRunning = false
            }
        }
    }

    fun addRequest(method: Method,
                   url: String,
                   identifier: String,
                   headers: Map<String, String>? = null,
                   parameters: Map<String, String>? = null,
                   data: Serializable? = null,
                   needsAuthentication: Boolean = true,
                   priority: Priority = Priority.LOW,
                   timeout: Int = 15000) {
        val requestHeaders = createHeaders(headers)
        val requestUrl = buildUrl(url, parameters)
        val postData = getJsonBody(data)

        // contains uses NetworkTask's equality, so a task equal to one already queued is not added
        // again, yet the queue is still saved and a send is still attempted.
        val task = NetworkTask(method, requestUrl, identifier, requestHeaders, postData, needsAuthentication, timeout)
        synchronized(mutex) {
            if (!networkTasks.contains(task)) {
                when (priority) {
                    // A HIGH task goes ahead even of a task still in flight, which stays in the
                    // list until its callback removes it.
                    Priority.HIGH ->
                        networkTasks.add(0, task)
                    else ->
                        networkTasks.add(task)
                }
            }
            saveNetworkTasks()
        }
        // If a request is already running, this call does nothing, and the new task waits for the
        // sendNetworkTask that runs at the end of the current callback.
        sendNetworkTask()
    }

    fun registerRequestListener(identifier: String, requestListener: RequestListener<*>) {
        requestListeners.put(identifier, requestListener)
    }

    fun unregisterRequestListener(identifier: String) {
        requestListeners.remove(identifier)
    }

    fun isRequestListenerRegistered(identifier: String): Boolean {
        return requestListeners.keys.contains(identifier)
    }

    /**
     * The queue is emptied only in memory, and the saved copy stays as it is until the next
     * saveNetworkTasks call overwrites it.
     */
    fun reset() {
        synchronized(mutex) {
            currentRequest?.cancel()
            currentRequest = null
            networkTaskRunning = false
            networkTasks.clear()
        }
    }

    /**
     * Removes the task that was sent, which is no longer the head when a HIGH task was queued
     * while it was in flight.
     */
    override fun onResponse(identifier: String, response: String) {
        // The running state is taken and cleared in one locked step, so the next send can start as
        // soon as the lock is released.
        val task = synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
            currentTask.also { currentTask = null }
        }
        DriveKitLog.i("DriveKit Core", "Response received for network task with identifier $identifier")
        synchronized(mutex) {
            if (networkTasks.isNotEmpty()) {
               networkTasks.remove(task)
               saveNetworkTasks()
            }
        }
        // The raw body goes to the listener registered for this identifier. With none, the
        // response is dropped, but the task is still removed.
        requestListeners[identifier]?.convertToType(response)
        sendNetworkTask()
    }

    override fun onErrorResponse(identifier: String, error: VolleyError) {
        val task = synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
            currentTask.also { currentTask = null }
        }
        // The values -1 and the generic message remain when Volley has no network response, as
        // with a timeout.
        var httpStatusCode = -1
        var errorMessage = "Request error"

        error.networkResponse?.let {
            httpStatusCode = it.statusCode
            // Kotlin's String(ByteArray) decodes the error body as UTF-8.
            errorMessage = String(it.data)
        }

        // ClientError is tested before ServerError because in Volley it is a subclass of
        // ServerError and would otherwise be counted as SERVER_ERROR.
        val errorType = when (error) {
            is TimeoutError, is NoConnectionError, is NetworkError -> RequestError.NO_NETWORK
            is AuthFailureError, is ClientError -> {
                // For example, a 401 gives UNAUTHENTICATED, a 403 gives FORBIDDEN, and a 404
                // ClientError gives CLIENT_ERROR.
                when (httpStatusCode) {
                    401 -> RequestError.UNAUTHENTICATED
                    403 -> RequestError.FORBIDDEN
                    else -> RequestError.CLIENT_ERROR
                }
            }
            is ServerError -> RequestError.SERVER_ERROR
            else -> RequestError.UNKNOWN_ERROR
        }

        // The failed task's listener hears of every error type before the type-specific handling
        // below.
        requestListeners[identifier]?.onErrorResponse(httpStatusCode, errorType, errorMessage)

        DriveKitLog.e("DriveKit Core", "Error response received for network task with identifier $identifier and http status code $httpStatusCode")

        when (errorType) {
            RequestError.UNAUTHENTICATED -> {
                // The failed task stays queued behind the HIGH refresh task. After the refresh
                // succeeds, addToken writes the new token into its headers when it is sent again.
                if (identifier != "drivekit-auth") {
                    addRefreshTokenRequest()
                } else {
                    // Authentication itself failed: drop it and notify every pending task
                    synchronized(mutex) {
                        // The other tasks are notified but stay queued, and nothing is resent
                        // until the next addRequest.
                        networkTasks.remove(task)
                        saveNetworkTasks()
                        // Each remaining task is notified, so a listener shared by several tasks
                        // is called once for each of them.
                        for (i in 0 until networkTasks.size) {
                            requestListeners[networkTasks[i].identifier]?.onErrorResponse(
                                httpStatusCode,
                                errorType,
                                errorMessage
                            )
                        }
                    }
                }
            }
            // Nothing is resent until the network is back, and the head is not notified a second time.
            RequestError.NO_NETWORK -> {
                // The failed task stays queued; the other waiting tasks are notified, and the
                // queue is sent again once the network is back
                createWorkerTask()
                synchronized(mutex) {
                    // With only the failed task in the queue, no other listener is called.
                    if (networkTasks.isNotEmpty() && networkTasks.size > 1) {
                        for (i in 1 until networkTasks.size) {
                            requestListeners[networkTasks[i].identifier]?.onErrorResponse(
                                httpStatusCode,
                                errorType,
                                errorMessage
                            )
                        }
                    }
                }
            }
            else -> {
                // Any other error drops the failed task for good and moves on to the next one.
                if (networkTasks.isNotEmpty()) {
                    // The dropped task is not retried, and its listener was already told at the
                    // common notification above.
                    synchronized(mutex) {
                        networkTasks.remove(task)
                        saveNetworkTasks()
                    }
                    sendNetworkTask()
                }
            }
        }
    }

    /**
     * The request is built with this object as its callback, so its result comes back to
     * onResponse or onErrorResponse. DriveKit.applicationContext must be set, or the !! throws.
     */
    private fun sendTask(task: NetworkTask) {
        synchronized(mutex) {
            if (!networkTaskRunning) {
                currentRequest = DriveKitRequest(
                    task.method.volleyValue(),
                    task.url,
                    task.identifier,
                    task.body,
                    this,
                    task.headers,
                    DriveKit.applicationContext!!,
                    task.timeoutMs
                )
                DriveKitLog.i("DriveKit Core", "Network task with identifier ${task.identifier} sent")
                currentTask = task
                networkTaskRunning = true
            }
        }
    }

    /**
     * The Authorization header is written again on every send, so a task retried after a refresh
     * carries the new token.
     */
    private fun addToken(headers: MutableMap<String, String>): Boolean {
        return if (DriveKitSharedPreferencesUtils.getString("drivekit-token") != null) {
            val token = DriveKitSharedPreferencesUtils.getString("drivekit-token")
            headers["Authorization"] = token!!
            true
        } else {
            addLoginRequest()
            false
        }
    }

    /**
     * Caller headers are added after the JSON Content-Type, so a caller can override it.
     */
    private fun createHeaders(headers: Map<String, String>?): MutableMap<String, String> {
        val requestHeaders = mutableMapOf<String, String>()
        requestHeaders["Content-Type"] = "application/json"
        headers?.let {
            if (headers.isNotEmpty()) {
                requestHeaders.putAll(headers)
            }
        }
        return requestHeaders
    }

    /**
     * A null body stays null. Date values are written with milliseconds and a numeric zone offset,
     * using the pattern given.
     */
    private fun getJsonBody(data: Serializable?): String? {
        return data?.let {
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create()
            return gson.toJson(data)
        }
    }

    private fun addLoginRequest() {
        LoginRequestListener.sendLoginRequest()
    }

    /**
     * The whole list is written on every call, so the saved copy matches memory after each change
     * made under the lock.
     */
    private fun saveNetworkTasks() {
        DriveKitSharedPreferencesUtils.setSerializableList("drivekit-network-tasks", networkTasks)
        DriveKitLog.i("DriveKit Core", "Network tasks save locally")
    }

    /**
     * A missing or empty token leads to a full login. Otherwise a refresh is queued at the head
     * under "drivekit-auth", so a 401 on it takes the authentication-failure branch and does not
     * queue another refresh.
     */
    private fun addRefreshTokenRequest() {

        DriveKitSharedPreferencesUtils.getString("drivekit-token").let { token ->
            if (token.isNullOrEmpty()) {
                addLoginRequest()
            } else {
                val refreshToken =
                    DriveKitSharedPreferencesUtils.getString("drivekit-refresh-token")

                // With no refresh token stored, nothing is queued here.
                refreshToken?.let {
                    val headers = mutableMapOf<String, String>()
                    headers["MelneBex-User-RefreshToken"] = refreshToken
                    val params =
                        mutableMapOf("accessVersion" to "1")
                    addRequest(
                        Method.POST,
                        DriveKitEndpoints.refreshUrl,
                        "drivekit-auth",
                        headers,
                        params,
                        "",
                        false,
                        Priority.HIGH
                    )
                }
            }
        }
    }

    /**
     * KEEP leaves an already pending job with this name in place, so repeated network failures
     * leave only one waiting job.
     */
    private fun createWorkerTask() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequest.Builder(NetworkWorkRequest::class.java)
            .setConstraints(constraints)
            .build()

        val workManager = WorkManager.getInstance()

        workManager.enqueueUniqueWork(
            "DriveKit worker network",
            ExistingWorkPolicy.KEEP,
            workRequest
        )

        DriveKitLog.i("DriveKit Core", "Wait network connectivity to perform waiting requests")
    }

    /**
     * For example, "/login" with accessVersion=1 becomes "/login?accessVersion=1&", and the
     * substring call trims the trailing "&". Only values are percent-encoded, not keys.
     */
    private fun buildUrl(url: String, parameters: Map<String, String>?): String {
        if (parameters == null || parameters.isEmpty()) {
            return url
        }
        var requestUrl = "$url?"
        for (key in parameters.keys) {
            requestUrl += "$key=${Uri.encode(parameters[key])}&"
        }
        return requestUrl.substring(0, requestUrl.length - 1)
    }
}
