/*
 * Scans for BLE beacons for registered listeners and passes each matching iBeacon-style
 * advertisement to them. Listeners are kept in a set, along with the union of their proximity
 * UUIDs. Each register or unregister call recomputes the scan mode and UUIDs, then restarts or
 * stops the single shared scan when either changes. The object is itself the ScanCallback, so
 * starting and stopping always refer to the same scan. Each result is parsed from the raw
 * advertisement bytes and sent to a snapshot of the listeners, taken under the same lock that
 * guards registration.
 */
package com.melnebex.beaconutils

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Single process-wide scanner whose state below is shared by all callers; the listener set, the
 * UUID set and currentMode are only changed while holding mutex.
 */
@SuppressLint("StaticFieldLeak")
internal object BeaconScanner : ScanCallback() {

    internal const val TAG = "DriveKit Beacon Utils"

    /**
     * Registering the same listener twice keeps one entry, because this is a set.
     */
    private var beaconListener = mutableSetOf<BeaconListener>()
    /**
     * Union of the proximity UUIDs of all listeners; each entry becomes one scan filter in
     * startScan.
     */
    private var uuidSet = mutableSetOf<String>()
    /**
     * Mode of the scan last requested, compared with getScanMode to decide whether a restart is
     * needed.
     */
    private var currentMode: BeaconScannerMode = BeaconScannerMode.OFF
    private val mutex = Any()

    /**
     * On API 31 and later both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted; on older
     * versions the check always passes, so start and stop go straight to the adapter checks.
     */
    fun isBluetoothScanAuthorized(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                context.applicationContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED)
        } else {
            true
        }
    }

    // Used to detect Beacon while BeaconScanner is running
    fun registerListener(listener: BeaconListener, context: Context){
        synchronized(mutex) {
            this.beaconListener.add(listener)
            // hasToRestart updates currentMode and uuidSet as side effects, so it runs inside the
            // lock after the listener has been added.
            if(this.hasToRestart(listener)) {
                restartScan(context)
            }
        }
    }

    fun unregisterListener(listener: BeaconListener, context: Context) {
        synchronized(mutex) {
            this.beaconListener.remove(listener)
            // The UUID set is rebuilt from scratch because a remaining listener may still share a
            // UUID with the removed one.
            this.updateUuidSet()
            // With no UUIDs left the scan is stopped rather than restarted with no filters.
            if (uuidSet.size == 0) {
                stopScan(context)
            } else {
                val newMode = getScanMode()
                if (newMode != currentMode) {
                    currentMode = newMode
                    restartScan(context)
                }
            }
        }
    }

    // A restart is needed when the scan mode changed or the listener brings new UUIDs.
    private fun hasToRestart(listener: BeaconListener): Boolean{
        val newMode = getScanMode()
        var toRestart = false
        if (newMode != this.currentMode) {
            this.currentMode = newMode
            toRestart = true
        }
        // hasNewUuid is the left operand, so it always runs and merges the listener's UUIDs into
        // uuidSet even when the mode change alone already forces a restart.
        return this.hasNewUuid(listener) || toRestart
    }

    /**
     * Picks the most demanding mode among the listeners: LOW_LATENCY beats LOW_ENERGY, which beats
     * OFF. For example, listeners asking for LOW_ENERGY and LOW_LATENCY give LOW_LATENCY, and no
     * listeners give OFF.
     */
    private fun getScanMode(): BeaconScannerMode{
        var newMode: BeaconScannerMode = BeaconScannerMode.OFF
        this.beaconListener.forEach {
            if (it.scanMode() == BeaconScannerMode.LOW_LATENCY){
                newMode = BeaconScannerMode.LOW_LATENCY
            } else if (it.scanMode() == BeaconScannerMode.LOW_ENERGY && newMode != BeaconScannerMode.LOW_LATENCY){
                newMode = BeaconScannerMode.LOW_ENERGY
            }
        }

        return newMode
    }

    /**
     * Returns true if at least one of the listener's UUIDs was not already in uuidSet; add returns
     * false for duplicates, so a listener repeating known UUIDs does not by itself trigger a
     * restart.
     */
    private fun hasNewUuid(listener: BeaconListener): Boolean{
        var isNewUuid = false
        listener.beaconList().forEach {
            if (uuidSet.add(it.proximityUuid)) {
                isNewUuid = true
            }
        }
        return isNewUuid
    }

    private fun updateUuidSet() {
        uuidSet.clear()
        this.beaconListener.forEach {
            it.beaconList().forEach {beacon ->
                uuidSet.add(beacon.proximityUuid)
            }
        }
    }

    /**
     * Returns silently when permissions are missing, the adapter is absent or Bluetooth is off;
     * listeners are not told in those cases.
     */
    private fun startScan(context: Context){
        if (!isBluetoothScanAuthorized(context)) {
            return
        }

        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter
        val scanFilters: ArrayList<ScanFilter> = ArrayList<ScanFilter>()

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            return
        }

        // One filter per UUID, so the scan only reports advertisements for UUIDs that some
        // listener asked for.
        this.uuidSet.forEach {
            scanFilters.add(getScanFilter(it))
        }

        val bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner
        // The adapter may return no LE scanner, in which case nothing starts.
        bluetoothLeScanner?.startScan(
            scanFilters,
            getScanSettings(),
            this
        )
    }

    /**
     * Passes the same callback object used in startScan, which is how the platform identifies the
     * scan to stop.
     */
    private fun stopScan(context: Context){
        if (!isBluetoothScanAuthorized(context)) {
            return
        }
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            return
        }
        val bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
        bluetoothLeScanner?.stopScan(this)
    }

    /**
     * Stopping first frees the callback; starting while the same callback is still registered
     * would be reported through onScanFailed instead of applying the new filters and settings.
     */
    fun restartScan(context: Context){
        this.stopScan(context)
        this.startScan(context)
    }

    /**
     * OFF and LOW_ENERGY both map to low-power scanning, and only LOW_LATENCY selects the fast
     * mode. A report delay of zero delivers each result immediately instead of batching.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getScanSettings(): ScanSettings {
        val scanMode = if (currentMode == BeaconScannerMode.LOW_LATENCY){
            ScanSettings.SCAN_MODE_LOW_LATENCY
        }else{
            ScanSettings.SCAN_MODE_LOW_POWER
        }
        val builder = ScanSettings.Builder()
        builder.setReportDelay(0)
        builder.setScanMode(scanMode)
        return builder.build()
    }

    /**
     * Only logs the error code; listeners are not told that scanning failed.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Log.e(TAG, "Failed to start BLE scan : errorCode -> $errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)

        if (result.scanRecord == null)
            return

        val scanRecord = result.scanRecord!!

        val bytes: ByteArray = scanRecord.bytes
        var isBeacon = false
        // The two marker bytes are looked for at startByte+2 and startByte+3 for startByte 2 to 5,
        // and the size bound keeps both reads inside the array.
        var startByte = 2
        while (startByte <= 5 && startByte + 3 < bytes.size) {
            if ((bytes[startByte + 2].toInt() and 0xff) == 0x02 &&  //Identifies an iBeacon
                (bytes[startByte + 3].toInt() and 0xff) == 0x15
            ) {
                isBeacon = true
                break
            }
            startByte++
        }
        // After the marker at startByte come 16 UUID bytes from startByte+4, the major at +20 and
        // +21, the minor at +22 and +23, and the tx power at +24. The check guarantees that last
        // byte exists; for example, a marker found at startByte 5 needs at least 30 bytes.
        if (isBeacon && startByte + 24 < bytes.size) {
            val uuidBytes = ByteArray(16)
            System.arraycopy(bytes, startByte + 4, uuidBytes, 0, 16)
            val uuid: UUID = ConversionUtils.bytesToUuid(uuidBytes)
            val major: Int = ConversionUtils.byteArrayToInteger(
                bytes.copyOfRange(
                    startByte + 20,
                    startByte + 22
                )
            )
            val minor: Int = ConversionUtils.byteArrayToInteger(
                bytes.copyOfRange(
                    startByte + 22,
                    startByte + 24
                )
            )
            // The byte is signed, so toInt keeps a negative calibrated power negative.
            val txPower = bytes[startByte + 24]
            var accuracy = calculateAccuracy(txPower.toInt(), result.rssi.toDouble())
            // Rounds to two decimals: for example, 1.01076 times 100 is 101.076, which rounds to
            // 101 and then becomes 1.01.
            accuracy = (accuracy * 100.0).roundToInt() / 100.0
            var listeners: List<BeaconListener>
            // Copies the listeners under the lock and calls them outside it, so a listener may
            // register or unregister from beaconFound without changing the list being iterated.
            synchronized(mutex) {
                listeners = beaconListener.toList()
            }
            listeners.forEach {
                // UUIDs are compared as text ignoring case, and -1 acts as a wildcard. When both
                // major and minor are -1, any beacon with the UUID matches. When only minor is -1,
                // the major must match; otherwise both must match. A listener with several
                // matching entries gets beaconFound once per entry.
                it.beaconList().forEach {detectableBeacon ->
                    if (detectableBeacon.proximityUuid.equals(uuid.toString(), ignoreCase = true)
                        && ((detectableBeacon.major == -1 && detectableBeacon.minor == -1)
                                || (major == detectableBeacon.major && detectableBeacon.minor == -1) // check major only (if minor == -1)
                                || (minor == detectableBeacon.minor && major == detectableBeacon.major))) { // check major and minor
                        it.beaconFound(
                            BeaconInfo(
                                uuid.toString(),
                                major,
                                minor,
                                accuracy,
                                txPower.toInt(),
                                result.rssi
                            )
                        )
                    }
                }
            }
        }
    }
    
    /**
     * Estimates distance from the ratio of received to calibrated power, and a zero RSSI yields
     * -1. For example, rssi -50 with txPower -60 gives a ratio of about 0.833 and a result of
     * about 0.16. When rssi equals txPower the ratio is 1.0, so the second branch gives 0.89976 +
     * 0.111 = 1.01076.
     */
    private fun calculateAccuracy(txPower: Int, rssi: Double): Double {
        if (rssi == 0.0) {
            return -1.0 // if we cannot determine accuracy, return -1.
        }
        val ratio = rssi * 1.0 / txPower
        return if (ratio < 1.0) {
            ratio.pow(10.0)
        } else {
            val accuracy = (0.89976) * ratio.pow(7.7095) + 0.111
            accuracy
        }
    }

    /**
     * Copies the UUID's 16 bytes into positions 2 to 17 of a 23-byte buffer. UUID.fromString
     * throws IllegalArgumentException for a malformed UUID string, and that exception leaves
     * startScan through restartScan.
     */
    private fun getScanFilter(uuid: String): ScanFilter {
        val builder = ScanFilter.Builder()
        val manufacturerData = byteArrayOf(
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        )
        val dataBytes = ConversionUtils.uuidToByteArray(UUID.fromString(uuid))
        System.arraycopy(dataBytes, 0, manufacturerData, 2, 16)
        // Only the proximity UUID bytes are matched
        val beaconMask = byteArrayOf(
            0x00, 0x00, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01,
            0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00
        )
        builder.setManufacturerData(76, manufacturerData, beaconMask)
        return builder.build()
    }
}
