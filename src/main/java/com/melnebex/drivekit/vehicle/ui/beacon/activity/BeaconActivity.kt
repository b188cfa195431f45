/*
 * Runs the beacon screen, reading its mode, vehicle and beacon from the launch intent. In
 * diagnostic mode with a beacon given, a scan starts with a 30-second timeout; the first sighting
 * stops it and starts a battery read, whose level is shown and reported. In pairing mode the
 * entered code is looked up and then added to or changed on the vehicle, or the paired beacon is
 * removed. show() redraws everything from found, batteryLevel and scanning, so each callback
 * updates those fields first and then calls it; done() closes the screen on success.
 */
package com.melnebex.drivekit.vehicle.ui.beacon.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.beaconutils.BeaconBatteryReaderListener
import com.melnebex.beaconutils.BeaconBatteryReaderScanner
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI
import com.melnebex.drivekit.vehicle.ui.beacon.viewmodel.BeaconScanType

/**
 * DIAGNOSTIC scans for the given beacon and shows whether it is seen, its signal and its battery level;
 * the support mail then carries what was found. PAIRING pairs the vehicle with the beacon whose code the
 * user enters, or unpairs it.
 */
class BeaconActivity : AppCompatActivity(), BeaconListener, BeaconBatteryReaderListener {

    /**
     * Set once in onCreate from the intent; both show() and the button setup branch on it.
     */
    private lateinit var scanType: BeaconScanType
    private var vehicle: Vehicle? = null
    private var target: Beacon? = null
    /**
     * The first beacon seen. It stays null until beaconFound, after which show() reports its
     * signal instead of the scanning text.
     */
    private var found: BeaconInfo? = null
    private var batteryLevel: Int? = null
    /**
     * True only while the beacon scanner listener is registered, so stopScan knows whether it must
     * unregister it.
     */
    private var scanning = false
    private val batteryReader = BeaconBatteryReaderScanner()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires after SCAN_TIMEOUT when nothing was seen. scanning becomes false, so show() switches
     * to the not-seen text and may reveal the contact button.
     */
    private val timeout = Runnable { stopScan(); show() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_vehicle_screen)
        title = getString(R.string.dk_vehicle_beacon_title)
        // launchActivity sets these as Serializable extras; without a scan type, this cast throws.
        scanType = intent.getSerializableExtra(EXTRA_SCAN_TYPE) as BeaconScanType
        vehicle = intent.getSerializableExtra(EXTRA_VEHICLE) as Vehicle?
        target = intent.getSerializableExtra(EXTRA_BEACON) as Beacon?
        DriveKitUI.trackScreen("beacon_" + scanType.name.lowercase(), javaClass.simpleName)
        val button = findViewById<Button>(R.id.dk_vehicle_button)!!
        if (scanType == BeaconScanType.PAIRING) {
            findViewById<EditText>(R.id.dk_vehicle_input)!!.apply { visibility = View.VISIBLE; setHint(R.string.dk_vehicle_beacon_code_hint) }
            button.setText(R.string.dk_vehicle_beacon_pair)
            button.setOnClickListener { pair() }
        } else {
            button.setText(R.string.dk_vehicle_beacon_contact)
            button.setOnClickListener { sendMail() }
            // Without a beacon to look for, no scan starts and show() states that none is set.
            if (target != null) {
                scanning = true
                BeaconScanner.registerListener(this, this)
                handler.postDelayed(timeout, SCAN_TIMEOUT)
            }
        }
        show()
    }

    override fun onDestroy() {
        // Removes the pending timeout and unregisters both listeners, so no callback reaches this
        // screen after it is gone.
        stopScan()
        super.onDestroy()
    }

    private fun stopScan() {
        handler.removeCallbacks(timeout)
        // Skipped once beaconFound has already unregistered the scanner and cleared the flag.
        if (scanning) BeaconScanner.unregisterListener(this, this)
        batteryReader.unregisterListener(this)
        scanning = false
    }

    private fun show() {
        // The first matching branch wins. Pairing shows the vehicle's current code or nothing;
        // then comes no beacon given; then seen, with the signal and, once read, the battery; then
        // scanning; then not seen.
        val text = when {
            scanType == BeaconScanType.PAIRING -> vehicle?.beacon?.let { getString(R.string.dk_vehicle_beacon_current, it.code) } ?: ""
            target == null -> getString(R.string.dk_vehicle_beacon_none)
            found != null -> getString(R.string.dk_vehicle_beacon_seen, found!!.rssi, found!!.accuracy) +
                (batteryLevel?.let { "\n" + getString(R.string.dk_vehicle_beacon_battery, it) } ?: "")
            scanning -> getString(R.string.dk_vehicle_beacon_scanning)
            else -> getString(R.string.dk_vehicle_beacon_not_seen)
        }
        findViewById<TextView>(R.id.dk_vehicle_title)!!.text = text
        // Pairing always shows its button. Diagnostic shows the contact button only when a mail is
        // configured and the scan is over, whether found or timed out.
        findViewById<Button>(R.id.dk_vehicle_button)!!.visibility = if (scanType == BeaconScanType.PAIRING
            || (DriveKitVehicleUI.beaconDetailEmail != null && !scanning)) View.VISIBLE else View.GONE
        val list = findViewById<LinearLayout>(R.id.dk_vehicle_list)!!
        list.removeAllViews()
        val paired = vehicle?.takeIf { it.beacon != null }
        // Adds a delete row only in pairing mode, when the vehicle from the intent has a beacon
        // and removal is enabled.
        if (scanType == BeaconScanType.PAIRING && paired != null && DriveKitVehicleUI.removeBeaconEnabled) {
            val row = layoutInflater.inflate(R.layout.dk_item_text, list, false) as TextView
            row.setText(R.string.dk_common_delete)
            row.setOnClickListener {
                DriveKitVehicle.removeBeaconToVehicle(paired, object : VehicleRemoveBeaconQueryListener {
                    override fun onResponse(status: VehicleBeaconRemoveStatus) =
                        done(if (status == VehicleBeaconRemoveStatus.SUCCESS) null else R.string.dk_common_error_message)
                })
            }
            list.addView(row)
        }
    }

    // The beacon to look for: any major and minor the given beacon leaves at -1.
    override fun beaconList(): List<BeaconData> = listOfNotNull(target?.let { BeaconData(it.proximityUuid, it.major, it.minor) })

    /**
     * Asks the scanner for its low-latency mode for the whole scan.
     */
    override fun scanMode() = BeaconScannerMode.LOW_LATENCY

    override fun beaconFound(beacon: BeaconInfo) {
        // Runs on the UI thread, since it changes views and the fields that show() reads.
        runOnUiThread {
            // Drops sightings after the timeout or after the first one, so only one beacon is kept
            // and only one battery read starts.
            if (!scanning) return@runOnUiThread
            BeaconScanner.unregisterListener(this, this)
            scanning = false
            handler.removeCallbacks(timeout)
            found = beacon
            // The battery reader then asks getBeacon which beacon to read, which is why found is
            // set before it is registered.
            batteryReader.registerListener(this, this)
            show()
        }
    }

    /**
     * Gives the battery reader the identifiers of the beacon that was seen.
     */
    override fun getBeacon(): BeaconData = found?.let { BeaconData(it.proximityUuid, it.major, it.minor) } ?: BeaconData("")

    /** Shows the level and reports it for the beacon seen. */
    override fun onBatteryLevelRead(batteryLevel: Int) {
        runOnUiThread {
            // One reading is enough, so the reader is released at once.
            batteryReader.unregisterListener(this)
            this.batteryLevel = batteryLevel
            found?.let {
                // Reports the level using the seen identifiers and the given beacon's code; the
                // response is ignored.
                DriveKitVehicle.updateBeaconBatteryLevel(Beacon(it.proximityUuid, it.major, it.minor, target?.code), batteryLevel,
                    object : VehicleUpdateBeaconBatteryLevelQueryListener {
                        override fun onResponse(status: VehicleBeaconBatteryStatus) {}
                    })
            }
            show()
        }
    }

    private fun pair() {
        // Nothing happens without a vehicle, or when the code is blank after trimming.
        val vehicle = vehicle ?: return
        val code = findViewById<EditText>(R.id.dk_vehicle_input)!!.text.toString().trim()
        if (code.isEmpty()) return
        DriveKitVehicle.getBeaconByUniqueId(code, object : VehicleGetBeaconQueryListener {
            override fun onResponse(status: VehicleBeaconInfoStatus, beacon: Beacon) {
                when (status) {
                    // A vehicle with no beacon gets this one added; a vehicle that already has a
                    // beacon has it changed to this one.
                    VehicleBeaconInfoStatus.SUCCESS -> if (vehicle.beacon == null) {
                        DriveKitVehicle.addBeaconToVehicle(beacon, vehicle, object : VehicleAddBeaconQueryListener {
                            override fun onResponse(status: VehicleBeaconStatus) = paired(status)
                        })
                    } else {
                        DriveKitVehicle.changeBeaconToVehicle(beacon, vehicle, object : VehicleChangeBeaconQueryListener {
                            override fun onResponse(status: VehicleBeaconStatus) = paired(status)
                        })
                    }
                    VehicleBeaconInfoStatus.UNKNOWN_BEACON -> done(R.string.dk_vehicle_beacon_unknown)
                    else -> done(R.string.dk_common_error_message)
                }
            }
        })
    }

    /**
     * Maps a pairing status for done(): null closes the screen, and a string resource shows the
     * reason.
     */
    private fun paired(status: VehicleBeaconStatus) = done(when (status) {
        VehicleBeaconStatus.SUCCESS -> null
        VehicleBeaconStatus.UNAVAILABLE_BEACON -> R.string.dk_vehicle_beacon_unavailable
        else -> R.string.dk_common_error_message
    })

    /** Closes the screen on success, else says what went wrong. */
    private fun done(error: Int?) {
        if (error == null) {
            finish()
        } else {
            // The error replaces the status text in the title view, and that text also feeds the
            // mail body.
            findViewById<TextView>(R.id.dk_vehicle_title)!!.setText(error)
        }
    }

    /** The configured support mail; unless its body is overridden, it ends with what the scan found. */
    private fun sendMail() {
        val mail = DriveKitVehicleUI.beaconDetailEmail ?: return
        // Otherwise the body is the configured text, a newline, the current status line, a newline
        // and the given beacon's proximity UUID; without a beacon, nothing follows the last
        // newline.
        val body = if (mail.overrideMailBodyContent()) mail.getMailBody()
            else mail.getMailBody() + "\n" + findViewById<TextView>(R.id.dk_vehicle_title)!!.text + "\n" + (target?.proximityUuid ?: "")
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, mail.getRecipients().toTypedArray())
                .putExtra(Intent.EXTRA_BCC, mail.getBccRecipients().toTypedArray())
                .putExtra(Intent.EXTRA_SUBJECT, mail.getSubject())
                .putExtra(Intent.EXTRA_TEXT, body))
        } catch (e: ActivityNotFoundException) {
            // No mail app on the phone: nothing to open.
        }
    }

    companion object {
        private const val EXTRA_SCAN_TYPE = "beacon-scan-type-extra"
        private const val EXTRA_VEHICLE = "beacon-vehicle-extra"
        private const val EXTRA_BEACON = "beacon-beacon-extra"
        /**
         * Scan timeout in milliseconds: 30000 ms is 30 seconds.
         */
        private const val SCAN_TIMEOUT = 30000L

        /**
         * Both vehicle and beacon may be null; a diagnostic launch without a beacon only shows
         * that none is set.
         */
        fun launchActivity(activity: Activity, scanType: BeaconScanType, vehicle: Vehicle?, beacon: Beacon?) {
            activity.startActivity(Intent(activity, BeaconActivity::class.java)
                .putExtra(EXTRA_SCAN_TYPE, scanType)
                .putExtra(EXTRA_VEHICLE, vehicle)
                .putExtra(EXTRA_BEACON, beacon))
        }
    }
}
