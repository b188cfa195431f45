/*
 * Acts as the single trip-analysis module object: initialize copies each persisted setting from
 * shared preferences into TripAnalysisConfig, and most setters later write a value to both
 * TripAnalysisConfig and its preferences key, so the next initialize restores it. Several entry
 * points call checkInitialization, which throws until initialize has stored a trip notification
 * and the core application context exists. Trip control goes to TripRecorder.state, working hours
 * go through NetworkingTaskManager with a listener registered under the same tag the request uses,
 * and beacon changes re-run configureBeaconScanner. Repost checks are guarded by
 * isCheckTripPostRunning, which RepostFinishedListener clears when a pass ends.
 */
package com.melnebex.drivekit.tripanalysis

import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.module.DKTripAnalysisModule
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.entity.convertToNewVehicle
import com.melnebex.drivekit.tripanalysis.exception.DriveKitTripAnalysisNotInitialized
import com.melnebex.drivekit.tripanalysis.listener.VehicleUpdateConfigListener
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import com.melnebex.drivekit.tripanalysis.networking.TripReposter.ForwardingRepostListener
import com.melnebex.drivekit.tripanalysis.networking.TripUploader
import com.melnebex.drivekit.tripanalysis.receiver.BluetoothReceiver
import com.melnebex.drivekit.tripanalysis.service.autostart.ActivityRecognitionManager
import com.melnebex.drivekit.tripanalysis.service.autostart.BeaconAutoStartListener
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfigurationDataRequest
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursRequestListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursRequestListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker.SyncWorkingHoursListenerAdapter
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker.UpdateWorkingHoursListenerAdapter
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursDataRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.util.CollectionUtils
import com.google.android.gms.location.ActivityRecognition
import com.google.gson.Gson
import java.io.File
import java.util.Calendar
import com.melnebex.drivekit.tripanalysis.entity.Vehicle as DeprecatedVehicle

object DriveKitTripAnalysis : DKTripAnalysisModule {

    /**
     * Registered with DbVehicleAccess in initialize and also called once there directly, so
     * vehicle-derived settings are applied without waiting for a vehicle change.
     */
    private val vehicleUpdateListener = VehicleUpdateConfigListener()

    /**
     * Precondition for activateAutoStart, activateCrashDetection, configureBeaconScanner and
     * startTrip; it throws DriveKitTripAnalysisNotInitialized when isConfigured is false, that is,
     * when there is no trip notification or no application context.
     */
    private fun checkInitialization() {
        if (!DriveKitTripAnalysis.isConfigured()) {
            throw DriveKitTripAnalysisNotInitialized()
        }
    }

    /**
     * For each saved trip file, looks up the WorkManager work tagged with that file name and
     * schedules a repost when no work exists or any entry is FAILED, BLOCKED or CANCELLED; for
     * example, a file whose only work is SUCCEEDED or ENQUEUED is skipped, while a file with no
     * tagged work is scheduled.
     */
    private fun checkOrphansRepostTripsFiles() {
        TripReposter.listTripFiles().also { tripFiles ->
            if (!tripFiles.isNullOrEmpty()) {
                tripFiles.forEach { fileName ->
                    val workInfos = WorkManager.getInstance().getWorkInfosByTag(fileName)
                    try {
                        // Future.get blocks the calling thread until WorkManager answers; a
                        // failure here drops only this file, and the loop moves on to the next
                        // one.
                        val status = workInfos.get()
                        if (status.isEmpty() ||
                            status.any {
                                it.state == WorkInfo.State.FAILED ||
                                        it.state == WorkInfo.State.BLOCKED ||
                                        it.state == WorkInfo.State.CANCELLED
                            }
                        ) {
                            TripUploader.scheduleRepost(fileName)
                        }
                    } catch (e: Exception) {
                        // work state could not be read, the file is left for a later check
                    }
                }
            }
        }
    }

    /**
     * Only whether the list has entries matters here, since the scanner gets the listener, not the
     * list; the listener is removed on both paths and added back only when at least one beacon is
     * known, so an empty or null list leaves it unregistered.
     */
    private fun configureBeaconScanner(beacons: List<BeaconData>?) {
        checkInitialization()
        if (beacons.isNullOrEmpty()) {
            BeaconScanner.unregisterListener(BeaconAutoStartListener, DriveKit.applicationContext!!)
            return
        }
        BeaconScanner.unregisterListener(BeaconAutoStartListener, DriveKit.applicationContext!!)
        BeaconScanner.registerListener(BeaconAutoStartListener, DriveKit.applicationContext!!)
    }

    /**
     * Notification channels exist only from API 26, so older devices skip this; on newer ones the
     * channel uses the notification's id and name at low importance.
     */
    private fun createChannelNotification(notification: TripNotification) {
        val channelId = notification.channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                notification.channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            (DriveKit.applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                channel
            )
        }
    }

    /**
     * Listens on the application context for ACL connect and disconnect broadcasts, which
     * BluetoothReceiver handles.
     */
    private fun registerBluetoothReceiver() {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        DriveKit.applicationContext!!.registerReceiver(BluetoothReceiver(), filter)
        DriveKitLog.i(TAG, "BluetoothEventReceiver successfully registered")
    }

    /**
     * Public form that keeps the stored vehicle auto-start and potential-trip-start flags and
     * changes only the main switch.
     */
    fun activateAutoStart(activate: Boolean) {
        activateAutoStart(
            activate,
            TripAnalysisConfig.vehicleAutoStart,
            TripAnalysisConfig.monitorPotentialTripStart
        )
    }

    /**
     * Persists the main switch, then sets the flags on ActivityRecognitionManager and connects a
     * new GoogleApiClient whose callbacks go to that manager.
     */
    internal fun activateAutoStart(
        activate: Boolean,
        vehicleActivate: Boolean,
        potentialTripStart: Boolean
    ) {
        checkInitialization()
        TripAnalysisConfig.autostart = activate
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-autostart", activate)
        // Sampling needs both switches, while transitions follow potentialTripStart alone; with
        // activate false, vehicleActivate true and potentialTripStart true, sampling is off but
        // transitions stay on.
        val samplingEnabled = activate && vehicleActivate
        if (DriveKit.applicationContext != null) {
            ActivityRecognitionManager.samplingEnabled = samplingEnabled
            ActivityRecognitionManager.transitionEnabled = potentialTripStart
            GoogleApiClient.Builder(DriveKit.applicationContext!!)
                .addConnectionCallbacks(ActivityRecognitionManager)
                .addOnConnectionFailedListener(ActivityRecognitionManager)
                .addApi(ActivityRecognition.API).build().connect()
        }
    }

    /**
     * Turning detection off, or a device without the needed sensor, stops the manager; turning it
     * on only records and persists the flag here.
     */
    fun activateCrashDetection(activate: Boolean) {
        checkInitialization()
        TripAnalysisConfig.crashDetection = activate
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-crash-detection", activate)
        if (!activate || !CrashDetectionManager.isSensorAvailable()) {
            CrashDetectionManager.stop()
        }
    }

    /**
     * No initialization check; the recorder state handles the cancel with the USER reason.
     */
    fun cancelTrip() {
        TripRecorder.state.cancel(CancelTrip.USER)
    }

    /**
     * The flag is set before any work and is cleared only by RepostFinishedListener, so a second
     * call made before that listener fires only logs and returns.
     */
    override fun checkTripToRepost() {
        if (!isCheckTripPostRunning) {
            isCheckTripPostRunning = true
            val finishedListener = RepostFinishedListener()
            // Pending work with the repost worker tag is cancelled before the files are listed and
            // rechecked here.
            WorkManager.getInstance().cancelAllWorkByTag("drivekit-repost-trip-worker-tag")
            val tripFiles = TripReposter.listTripFiles()
            if (!tripFiles.isNullOrEmpty()) {
                // Starts at the first file; the forwarding listener passes completion on to
                // finishedListener, which resets the running flag.
                TripReposter.checkAndRepostTrips(tripFiles, 0,
                    ForwardingRepostListener(finishedListener)
                )
            } else {
                DriveKitLog.i(TAG, "No trip to repost")
                // With nothing to repost, the flag is cleared before this call returns.
                finishedListener.onCheckRepostFinished()
            }
        } else {
            DriveKitLog.i(TAG, "CheckTripToRepost is already running")
        }
    }

    /**
     * Removes the whole stored metadata map.
     */
    fun deleteTripMetaData() {
        DriveKitSharedPreferencesUtils.remove("drivekit-meta-data")
    }

    /**
     * Removes one key; if that leaves the map empty, the stored entry is deleted instead of kept
     * as an empty map, e.g. {"a":"1"} minus "a" removes the entry, and with no stored map nothing
     * happens.
     */
    fun deleteTripMetaData(key: String) {
        val metaData = getTripMetaData()
        if(metaData!=null){
            metaData.remove(key)
            if(metaData.isEmpty()){
                deleteTripMetaData()
            } else {
                setTripMetaData(metaData)
            }
        }
    }

    /**
     * No initialization check; the flag is persisted so initialize restores it.
     */
    fun enableSharePosition(enable: Boolean) {
        TripAnalysisConfig.enableSharePosition = enable
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-share-position", enable)
    }

    fun getAutoCancelTripMaxSpeed(): Double {
        return TripAnalysisConfig.autoCancelTripMaxSpeed
    }

    /**
     * Returns an empty list when Bluetooth permissions are missing, the device has no adapter, or
     * nothing is bonded; otherwise it converts every bonded device.
     */
    fun getBluetoothPairedDevices(): List<BluetoothData> {
        val bluetoothUtils = BluetoothUtils
        if (bluetoothUtils.hasBluetoothPermissions()) {
            val bluetoothManager =
                DriveKit.applicationContext!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            if (bluetoothAdapter != null) {
                if (!CollectionUtils.isEmpty(bluetoothAdapter.bondedDevices)) {
                    val pairedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
                    return bluetoothUtils.toBluetoothDataList(pairedDevices)
                } else {
                    DriveKitLog.i(TAG, "No devices paired to the smartphone yet")
                }
            }
        }
        // A new list is built on each call, so callers may modify it.
        return ArrayList<BluetoothData>()
    }

    fun getConfig(): TripAnalysisConfig {
        return TripAnalysisConfig
    }

    /**
     * Uses the current local time, so the result can change as working-hours boundaries pass.
     */
    fun getLogbookTripType(): LogbookType {
        return WorkingHoursChecker.checkLogbookType(Calendar.getInstance())
    }

    fun getMonitorPotentialTripStart(): Boolean {
        return TripAnalysisConfig.monitorPotentialTripStart
    }

    fun getRecorderState(): State {
        return TripRecorder.state.currentState()
    }

    /**
     * The map is kept as a JSON string; TripMetaDataType gives Gson the HashMap<String, String>
     * type to rebuild, and null means nothing is stored.
     */
    fun getTripMetaData(): HashMap<String, String>? {
        if (DriveKitSharedPreferencesUtils.contains("drivekit-meta-data")) {
            val hashMapType = TripMetaDataType().type
            return Gson().fromJson(
                DriveKitSharedPreferencesUtils.getString("drivekit-meta-data"),
                hashMapType
            )
        }
        return null
    }

    @JvmOverloads
    fun getWorkingHours(
        listener: SyncWorkingHoursQueryListener,
        syncType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (syncType) {
            SynchronizationType.DEFAULT -> {
                // The listener is registered under the same tag as the GET queued below, so the
                // reply reaches it.
                NetworkingTaskManager.registerRequestListener(
                    "drivekit-working-hours-sync",
                    SyncWorkingHoursRequestListener(SyncWorkingHoursListenerAdapter(listener))
                )
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    TripAnalysisUrls.workingHoursUrl,
                    "drivekit-working-hours-sync",
                    null, null, null, true
                )
            }
            SynchronizationType.CACHE -> {
                // CACHE makes no request and answers at once, always with SUCCESS and the cached
                // value.
                listener.onResponse(SyncWorkingHoursStatus.SUCCESS, WorkingHoursChecker.getCachedWorkingHours())
            }
        }
    }

    fun initialize(tripNotification: TripNotification, tripListener: TripListener? = null) {
        DriveKit.modules.tripAnalysis = this
        // Storing the notification first makes isConfigured true once a context exists, which the
        // checkInitialization calls in activateAutoStart, activateCrashDetection and
        // configureBeaconScanner below need.
        TripAnalysisConfig.tripNotification = tripNotification
        TripAnalysisConfig.tripListener = tripListener

        // Each block restores a value only when its key was saved, so TripAnalysisConfig keeps its
        // own defaults for settings never set.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-autostart")) {
            TripAnalysisConfig.autostart =
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-autostart", false)
            // Re-applies the saved switch to activity recognition, not just to the config.
            activateAutoStart(TripAnalysisConfig.autostart)
        }

        if (DriveKitSharedPreferencesUtils.contains("drivekit-crash-detection")) {
            TripAnalysisConfig.crashDetection =
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-crash-detection", false)
            // A saved false still runs activateCrashDetection, which stops the manager.
            activateCrashDetection(TripAnalysisConfig.crashDetection)
        }

        if (DriveKitSharedPreferencesUtils.contains("drivekit-beacon-required")) {
            TripAnalysisConfig.beaconRequired =
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-required", false)
        }

        if (DriveKitSharedPreferencesUtils.contains("drivekit-share-position")) {
            TripAnalysisConfig.enableSharePosition =
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-share-position", false)
        }

        if(DriveKitSharedPreferencesUtils.contains("drivekit-vehicle-id")){
            TripAnalysisConfig.vehicleId = DriveKitSharedPreferencesUtils.getString("drivekit-vehicle-id")
        }

        if(DriveKitSharedPreferencesUtils.contains("drivekit-vehicle")) {
            TripAnalysisConfig.vehicle = DriveKitSharedPreferencesUtils
                .getSerializable("drivekit-vehicle", Vehicle::class.java) as Vehicle
        }

        // The saved value was clamped to 120–480 by setStopTimeOut and is read back as is.
        if(DriveKitSharedPreferencesUtils.contains("drivekit-time-out")) {
            TripAnalysisConfig.stopTimeOut =
                DriveKitSharedPreferencesUtils.getInt("drivekit-time-out", 240)
        }

        // If either beacon key exists, both lists are read, and then the scanner is set up from
        // allBeacons.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-beacons")
            || DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-beacons")) {
            val beaconDataListType = BeaconListType().type
            TripAnalysisConfig.beacons = DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-beacons",
                beaconDataListType
            ) as List<BeaconData>
            TripAnalysisConfig.beaconsVehicles = (DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-vehicles-beacons",
                beaconDataListType
            ) as List<BeaconData>)
            configureBeaconScanner(TripAnalysisConfig.allBeacons)
        }

        // Same pattern for Bluetooth devices, with no scanner step.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-bluetooth-devices")
            || DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-bluetooth-devices")) {
            val bluetoothDataListType = BluetoothDataListType().type
            TripAnalysisConfig.bluetoothDevices = (DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-bluetooth-devices",
                bluetoothDataListType
            ) as List<BluetoothData>)
            TripAnalysisConfig.bluetoothDevicesVehicles = (DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-vehicles-bluetooth-devices",
                bluetoothDataListType
            ) as List<BluetoothData>)
        }

        if(DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-config-takeover")){
            TripAnalysisConfig.vehiclesConfigTakeover = DriveKitSharedPreferencesUtils.getBoolean("drivekit-vehicles-config-takeover",false)
        }

        if(DriveKitSharedPreferencesUtils.contains("drivekit-auto-cancel-trip-max-speed")){
            // Goes through the setter, so the stored float is clamped to 50–1500 again and written
            // back.
            setAutoCancelTripMaxSpeed(DriveKitSharedPreferencesUtils.getFloat(
                "drivekit-auto-cancel-trip-max-speed").toDouble())
        }

        if(DriveKitSharedPreferencesUtils.contains("drivekit-monitor-potential-trip-start")){
            // Goes through the setter, which may re-run activateAutoStart with the restored value.
            setMonitorPotentialTripStart(DriveKitSharedPreferencesUtils.getBoolean(
                "drivekit-monitor-potential-trip-start", false))
        }

        // add listener for manage beacons when vehicle updated
        DbVehicleAccess.registerListener("DriveKitTripAnalysis", vehicleUpdateListener)
        // Applies the current vehicles' configuration once at start.
        vehicleUpdateListener.onVehicleUpdated()

        // register bluetooth event receiver
        registerBluetoothReceiver()

        // init geofence
        GeofenceManager.initialize()

        // create notification channel
        createChannelNotification(tripNotification)

        // check orphans reposted files
        checkOrphansRepostTripsFiles()
    }

    /**
     * Both a trip notification and the core application context are needed.
     */
    fun isConfigured(): Boolean {
        return TripAnalysisConfig.tripNotification != null && DriveKit.applicationContext != null
    }

    fun isTripRunning(): Boolean {
        // Any recorder state other than INACTIVE counts as a running trip.
        return DriveKitTripAnalysis.getRecorderState() != State.INACTIVE
    }

    fun reset() {
        // Runs before cleanConfig, so it uses the current vehicle and potential-start flags and
        // leaves autostart persisted as true.
        activateAutoStart(true)
        TripRecorder.state.cancel(CancelTrip.RESET)
        TripAnalysisConfig.cleanConfig()
        // An empty list removes the beacon listener; this call throws if the module was never
        // initialized.
        configureBeaconScanner(emptyList())
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        // Deletes every file in filesDir whose name contains "trip" anywhere, e.g. both
        // "trip_1.json" and "roundtrip.log".
        DriveKit.applicationContext!!.filesDir.list { dir, filename -> filename.contains("trip") }
            ?.forEach { filename ->
                File(DriveKit.applicationContext!!.filesDir, filename).also { file ->
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        DriveKitSharedPreferencesUtils.remove("drivekit-cancel")
        DriveKitSharedPreferencesUtils.remove("drivekit-beacon-cancel")
        DriveKitSharedPreferencesUtils.remove("drivekit-is-valid")
        DriveKitSharedPreferencesUtils.remove("drivekit-working-hours")
        // Removes the geofence last, after the trip, config and stored state are cleared.
        GeofenceManager.removeGeofence()
    }

    /**
     * Clamps to 50–1500, logging when it does: 20 becomes 50, 2000 becomes 1500, and 130 stays
     * 130; the result is stored as a float.
     */
    fun setAutoCancelTripMaxSpeed(value: Double) {
        val min = 50.0
        val max = 1500.0
        val newValue = value.coerceIn(min, max)
        if(value != newValue){
            DriveKitLog.e(TAG, "autoCancelTripMaxSpeed value ($value) must be between $min inclusive and $max inclusive. It has been forced to $newValue")
        }
        TripAnalysisConfig.autoCancelTripMaxSpeed = newValue
        DriveKitSharedPreferencesUtils.setFloat(
            "drivekit-auto-cancel-trip-max-speed",
            newValue.toFloat())
    }

    /**
     * No initialization check; initialize restores the flag.
     */
    fun setBeaconRequired(required: Boolean) {
        TripAnalysisConfig.beaconRequired = required
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-required", required)
    }

    /**
     * Rebuilds the scanner setup from allBeacons, so it throws before initialize even though the
     * list is already saved.
     */
    fun setBeacons(beacons: List<BeaconData>) {
        TripAnalysisConfig.beacons = beacons
        DriveKitSharedPreferencesUtils.setSerializableList("drivekit-beacons", beacons)
        configureBeaconScanner(TripAnalysisConfig.allBeacons)
    }

    /**
     * Same flow for vehicle-derived beacons, kept under their own key.
     */
    internal fun setBeaconsVehicles(beacons: List<BeaconData>) {
        TripAnalysisConfig.beaconsVehicles = beacons
        DriveKitSharedPreferencesUtils.setSerializableList("drivekit-vehicles-beacons", beacons)
        configureBeaconScanner(TripAnalysisConfig.allBeacons)
    }

    /**
     * Persisted only; no receiver or scanner is reconfigured here.
     */
    fun setBluetoothDevices(devices: List<BluetoothData>) {
        TripAnalysisConfig.bluetoothDevices = devices
        DriveKitSharedPreferencesUtils.setSerializableList("drivekit-bluetooth-devices", devices)
    }

    /**
     * Vehicle-derived devices, kept apart from the devices set by setBluetoothDevices.
     */
    internal fun setBluetoothDevicesVehicles(bluetoothDevices: List<BluetoothData>) {
        TripAnalysisConfig.bluetoothDevicesVehicles = bluetoothDevices
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-vehicles-bluetooth-devices",
            bluetoothDevices
        )
    }

    fun setMonitorPotentialTripStart(value: Boolean) {
        getConfig().monitorPotentialTripStart = value
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-monitor-potential-trip-start", value)
        // Activity recognition is rebuilt with the new value only when autoStartActivate is false,
        // using the current autostart and vehicle auto-start flags.
        if (!getConfig().autoStartActivate) {
            activateAutoStart(
                getConfig().autostart,
                getConfig().vehicleAutoStart,
                value
            )
        }
    }

    /**
     * Clamps silently to 120–480: 60 becomes 120, 600 becomes 480, 300 stays 300.
     */
    fun setStopTimeOut(timeOut: Int) {
        var handledTimeOut = timeOut
        if (timeOut < 120) {
            handledTimeOut = 120
        } else {
            if (timeOut > 480) {
                handledTimeOut = 480
            }
        }
        TripAnalysisConfig.stopTimeOut = handledTimeOut
        DriveKitSharedPreferencesUtils.setInt("drivekit-time-out", handledTimeOut)
    }

    /**
     * A null map deletes the entry; any other map, even an empty one, replaces the stored JSON as
     * a whole.
     */
    fun setTripMetaData(metaData: HashMap<String, String>?) {
        if (metaData == null) {
            deleteTripMetaData()
        } else {
            val metaDataJson = Gson().toJson(metaData)
            DriveKitSharedPreferencesUtils.setString("drivekit-meta-data", metaDataJson)
        }
    }

    /**
     * The vehicle is saved through serialization, which initialize reads back.
     */
    fun setVehicle(vehicle: Vehicle) {
        TripAnalysisConfig.vehicle = vehicle
        DriveKitSharedPreferencesUtils.setSerializable("drivekit-vehicle", vehicle)
    }

    @Deprecated("Please use the new Vehicle model", ReplaceWith("Vehicle", "com.melnebex.drivekit.databaseutils.entity.Vehicle"))
    fun setVehicle(vehicle: DeprecatedVehicle){
        // Converts the old model and uses the new-model path.
        setVehicle(convertToNewVehicle(vehicle))
    }

    /**
     * A null id removes the key, so initialize will not restore an older id.
     */
    fun setVehicleId(id: String?) {
        TripAnalysisConfig.vehicleId = id
        if(id != null) {
            DriveKitSharedPreferencesUtils.setString("drivekit-vehicle-id", id)
        } else {
            DriveKitSharedPreferencesUtils.remove("drivekit-vehicle-id")
        }
    }

    fun setVehiclesConfigTakeover(vehiclesConfigTakeOver: Boolean) {
        TripAnalysisConfig.vehiclesConfigTakeover = vehiclesConfigTakeOver
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-vehicles-config-takeover",
            vehiclesConfigTakeOver
        )
    }

    /**
     * Throws when the module is not initialized; if the core DriveKit is not configured, it
     * returns without starting.
     */
    fun startTrip() {
        checkInitialization()
        if (DriveKit.isConfigured()) {
            TripRecorder.state.triggerStart(StartMode.MANUAL)
        }
    }

    /**
     * No initialization check; the recorder state decides what stopping means.
     */
    fun stopTrip() {
        TripRecorder.state.stop()
    }

    /**
     * Starts from the stored map or an empty one; a null value removes the key, and an empty
     * result deletes the entry, so {"a":"1"} with ("a", null) leaves nothing stored while
     * ("b","2") gives {"a":"1","b":"2"}.
     */
    fun updateTripMetaData(key: String, value: String?) {
        val metaData = getTripMetaData() ?: HashMap()
        if (value != null) {
            metaData[key] = value
        } else {
            metaData.remove(key)
        }
        if (metaData.isEmpty()) {
            deleteTripMetaData()
        } else {
            setTripMetaData(metaData)
        }
    }

    fun updateWorkingHours(
        workingHours: DKWorkingHours,
        listener: UpdateWorkingHoursQueryListener
    ) {
        // The request listener gets the submitted working hours along with the adapted caller
        // listener, under the tag used by the POST below.
        NetworkingTaskManager.registerRequestListener(
            "drivekit-working-hours-update",
            UpdateWorkingHoursRequestListener(
                workingHours,
                UpdateWorkingHoursListenerAdapter(listener)
            )
        )
        // Each day is copied in order into the request form, with the day as its string form.
        val dayConfiguration: MutableList<DKWorkingHoursDayConfigurationDataRequest> = ArrayList()
        for (workingHoursDay in workingHours.dayConfiguration) {
            dayConfiguration.add(
                DKWorkingHoursDayConfigurationDataRequest(
                    workingHoursDay.day.toString(),
                    workingHoursDay.entireDayOff,
                    workingHoursDay.reverse,
                    workingHoursDay.startTime,
                    workingHoursDay.endTime
                )
            )
        }
        // Inside and outside hours are sent by their enum names.
        NetworkingTaskManager.addRequest(
            Method.POST, TripAnalysisUrls.workingHoursUrl,
            "drivekit-working-hours-update", null, null, WorkingHoursDataRequest(
                workingHours.enable,
                workingHours.insideHours.name,
                workingHours.outsideHours.name,
                dayConfiguration
            ),
            true
        )
    }

    /**
     * Log tag shared with RepostFinishedListener.
     */
    const val TAG = "DriveKit Trip Analysis"

    /**
     * True from the start of a checkTripToRepost pass until RepostFinishedListener clears it;
     * internal so that listener can reset it.
     */
    internal var isCheckTripPostRunning = false
}
