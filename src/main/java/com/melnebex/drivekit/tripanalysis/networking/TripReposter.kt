/*
 * Builds trip upload payloads from recorded trip data and resends trip files saved in the app's
 * private files directory. buildPostGeneric puts together the route, account, vehicle, smartphone,
 * itinerary, phone-call and logbook sections, and reads shared state from DriveKit config,
 * TripAnalysisConfig and TripRecorder. readPostGeneric parses a saved JSON file back into the same
 * payload type. checkAndRepostTrips walks file names, such as those from listTripFiles, and sends
 * them one at a time through TripUploader. A success deletes the file and broadcasts the result,
 * while a failure schedules a later repost and moves on to the next file.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.Account
import com.melnebex.drivekit.tripanalysis.entity.ItineraryData
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.PhoneCallRequest
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.PostLogbook
import com.melnebex.drivekit.tripanalysis.entity.SmartphoneData
import com.melnebex.drivekit.tripanalysis.entity.Vehicle
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener
import com.melnebex.drivekit.tripanalysis.service.recorder.RouteBuilder
import com.melnebex.drivekit.tripanalysis.service.recorder.TrackedTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorder
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursChecker
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import kotlin.math.max

internal object TripReposter {

    @JvmStatic
    @JvmOverloads
    fun buildPostGeneric(recordedData: TrackedTrip, bufferedTrip: TrackedTrip?, phoneDate: Date, isBluetoothTrip: Boolean, isLocal: Boolean = false, geocodeStart: Boolean = true): PostGeneric? {
        if (recordedData.startDate == null) {
            return null
        }

        // The buffered trip's route, or null when there is none, is passed as the second argument
        // when the main route is built.
        val bufferedRoute = bufferedTrip?.let { RouteBuilder.buildRoute(it, null) }
        val route = RouteBuilder.buildRoute(recordedData, bufferedRoute)
        // apiKey and userId are force-unwrapped, so calling this before DriveKit is configured
        // throws NullPointerException.
        val account = Account(
                DriveKit.config.apiKey!!,
                DriveKit.config.userId!!,
                TripAnalysisConfig.vehicleId)
        val configVehicle = TripAnalysisConfig.vehicle
        val vehicle = Vehicle(
                configVehicle.typeIndex,
                configVehicle.engineIndex,
                configVehicle.power,
                configVehicle.mass,
                configVehicle.gearboxIndex,
                configVehicle.consumption,
                configVehicle.autoGearboxNumber,
                configVehicle.engineDisplacement,
                1,
                configVehicle.dqIndex
        )

        val startDate = recordedData.startDate!!
        val startMode = TripRecorder.startMode.intValue

        // Battery level in percent, -1 when it cannot be read
        val batteryStatus = DriveKit.applicationContext!!.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // For example, level 45 and scale 50 give 45 / 50 * 100 = 90. The toInt call truncates any
        // fraction.
        val batteryLevel = if (level != -1 && scale != -1) (level.toFloat() / scale * 100f).toInt() else -1

        val smartphoneData = SmartphoneData(
                startDate = startDate,
                phoneDate = phoneDate,
                startMode = startMode,
                batteryLevel = batteryLevel,
                isLocal = isLocal,
                isFromBluetooth = isBluetoothTrip,
                beacon = TripRecorder.tripRecord.beacon,
                proximityWatchedBeacons = TripRecorder.bluetoothDevice,
                tripInputId = TripRecorder.tripId)

        // Address fields are written into this object by ItineraryAddressListener when the
        // geocoder calls back, not here.
        val itineraryData = ItineraryData(recordedData.startDate!!)
        if (geocodeStart) {
            // Only the first and last route points are geocoded. first() and last() throw
            // NoSuchElementException if the route has no coordinates.
            val locations = listOf(
                    DKLocation(route.latitude.first(), route.longitude.first()),
                    DKLocation(route.latitude.last(), route.longitude.last())
            )
            val geocoder = ReverseGeocoder
            geocoder.getAddresses(DriveKit.applicationContext!!, locations, ItineraryAddressListener(itineraryData))
        }

        val metaData = DriveKitTripAnalysis.getTripMetaData()
        val phoneCallRequests = buildPhoneCallRequests(recordedData)
        val workingHours = WorkingHoursChecker.getWorkingHours()

        var postLogbook: PostLogbook? = null
        // The logbook section is set only when working hours are enabled and the time of
        // TripRecorder.lastTimestamp maps to a known logbook type. Otherwise it stays null.
        if (workingHours != null && workingHours.enable){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = TripRecorder.lastTimestamp
            val logbookType = WorkingHoursChecker.checkLogbookType(calendar)

            if (logbookType != null && logbookType != LogbookType.UNKNOWN) {
                postLogbook = PostLogbook(logbookType.status)
            }

        }

        return PostGeneric(
                route = route,
                account = account,
                smartphoneData = smartphoneData,
                vehicle = vehicle,
                itineraryData = itineraryData,
                metaData = metaData,
                phoneCalls = phoneCallRequests,
                logbook = postLogbook
        )
    }

    @JvmStatic
    fun readPostGeneric(fileName: String): PostGeneric? {
        var postGeneric: PostGeneric? = null
        // openFileInput throws FileNotFoundException, an IOException, when the file is missing, so
        // callers see that case as an IOException too.
        val inputStream =  DriveKit.applicationContext!!.openFileInput(fileName)
        if (inputStream != null) {
            val input = BufferedReader(InputStreamReader(inputStream))

            val stringBuilder = StringBuilder()

            // use closes the stream after reading. Lines are joined without separators, so any
            // line breaks in the JSON are dropped.
            inputStream.use {
                var line: String? = input.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = input.readLine()
                }
            }

            val json = stringBuilder.toString()
            try {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
                postGeneric = gson.fromJson(json, PostGeneric::class.java) as PostGeneric
            } catch (e: Exception) {
                File(DriveKit.applicationContext!!.filesDir, fileName).delete()
                throw IOException()
            }
        }
        return postGeneric
    }

    @JvmStatic
    fun listTripFiles(): List<String>? {
        // Keeps files whose names contain "trip". Returns null if File.list cannot read the
        // directory.
        return DriveKit.applicationContext!!.filesDir.list { dir, name -> isTripFile(dir, name) }?.asList()
    }

    /**
     * Clips each call to the trip's time span. An open-ended call ends at the last timestamp, a
     * call ending at or before the first timestamp is dropped, and the start is raised to the
     * first timestamp. Example: a trip from 1000 to 5000 with a call from 800 and no end gives
     * 1000 to 5000. An empty timestamps list throws.
     */
    private fun buildPhoneCallRequests(trip: TrackedTrip): List<PhoneCallRequest> {
        val callRequests = mutableListOf<PhoneCallRequest>()
        trip.phoneCalls?.forEach { item ->
            val end = item.end ?: trip.timestamps.last()
            if (end > trip.timestamps.first()) {
                callRequests.add(
                        PhoneCallRequest(
                                max(item.start, trip.timestamps.first()),
                                end,
                                item.callStatus.name,
                                item.audioSystem.name,
                                item.inputTypes,
                                item.outputType,
                                item.productName,
                                item.nearPercentage,
                                item.deviceId
                        ))
            }
        }
        return callRequests
    }

    @JvmStatic
    fun checkAndRepostTrips(filenames: List<String>, startIndex: Int, listener: CheckRepostListener) {
        // Only one upload is in flight at a time: after sending file i this returns, and the
        // response or error callback resumes the scan at i + 1. onCheckRepostFinished is reached
        // only once the loop passes the last index without sending anything. A file that fails to
        // parse is deleted and skipped, and the scan goes on with the next file.
        for (i in startIndex until filenames.size) {
            // A file that cannot be read or parsed becomes null, and the loop goes on to the next
            // index.
            val postGeneric = try {
                readPostGeneric(filenames[i])
            } catch (e: IOException) {
                DriveKitLog.e("DriveKit Trip Analysis", "Could not read trip file : ${filenames[i]}")
                null
            }
            postGeneric?.let { post ->
                DriveKitLog.i("DriveKit Trip Analysis","Reposting trip : ${filenames[i]}")
                TripUploader.sendTrip(
                        post = post,
                        responseListener = { onRepostResponse(filenames, i, listener, post, it)},
                        errorListener = { onRepostError(filenames, i, listener, it) },
                        configurationErrorListener = object : TripUploader.ConfigurationErrorListener {
                            // Only logs; on this path neither callback resumes the scan and
                            // onCheckRepostFinished is not called.
                            override fun onConfigurationError() {
                                DriveKitLog.e("DriveKit Trip Analysis","DriveKit is not correctly configured to check and repost trips")
                            }
                        }
                )
                return
            }
        }
        listener.onCheckRepostFinished()
    }

    /**
     * Keeps the file on disk, asks TripUploader to schedule a later repost of it, then resumes the
     * scan at the next index.
     */
    private fun onRepostError (filenames: List<String>, i: Int, listener: CheckRepostListener, volleyError: VolleyError?){
        volleyError?.localizedMessage?.let { message ->
            DriveKitLog.e("DriveKit Trip Analysis", message)
        }
        TripUploader.scheduleRepost(filenames[i])
        checkAndRepostTrips(filenames, i+1, listener)
    }

    /**
     * The file is deleted whenever a response arrives, even a null one. The result is broadcast
     * only when a response object is present.
     */
    private fun onRepostResponse(filenames: List<String>, i: Int, listener: CheckRepostListener, post: PostGeneric, response: PostGenericResponse?) {
        File(DriveKit.applicationContext!!.filesDir, filenames[i]).delete()
        response?.let {
            TripUploader.broadcastTripResult(post, it)
        }
        checkAndRepostTrips(filenames, i + 1, listener)
    }

    /**
     * Expects addresses in the same order as the requested locations: index 0 is the departure and
     * index 1 is the arrival. A null address or null field becomes "N/A". A list shorter than two
     * entries throws IndexOutOfBoundsException.
     */
    private class ItineraryAddressListener(private val itineraryData: ItineraryData) : DKReverseGeocoderListener {
        override fun onResponse(addresses: List<DKAddress>) {
            val departureAddress = addresses[0]
            val arrivalAddress = addresses[1]

            itineraryData.departureAddress = departureAddress?.address ?: "N/A"
            itineraryData.departureCity = departureAddress?.city ?: "N/A"
            itineraryData.arrivalAddress = arrivalAddress?.address ?: "N/A"
            itineraryData.arrivalCity = arrivalAddress?.city ?: "N/A"
        }
    }

    /**
     * Forwards every CheckRepostListener call to the wrapped listener through Kotlin class
     * delegation.
     */
    class ForwardingRepostListener(private val listener: CheckRepostListener) : CheckRepostListener by listener

    /**
     * The directory argument is ignored. The match is a case-sensitive substring test, so names
     * like "mytrip.bak" also count.
     */
    private fun isTripFile(dir: File, name: String): Boolean {
        return name.contains("trip")
    }

}
