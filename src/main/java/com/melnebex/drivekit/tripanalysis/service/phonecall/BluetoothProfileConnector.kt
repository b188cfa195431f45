package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.melnebex.drivekit.core.DriveKit

/**
 * A class that connects complementary bluetooth profiles: A2DP and Handsfree or Headset
 */
class BluetoothProfileConnector(private val devices: List<BluetoothDevice>,
                                private val listener: AudioRouteListener) :
        BluetoothProfile.ServiceListener {

    /**
     * Null when DriveKit has no application context, so no profile proxy is ever requested.
     */
    private val bluetoothManager =
        DriveKit.applicationContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

    /**
     * Profiles whose proxy this class has closed itself: closing a proxy reports it disconnected,
     * which must not start the fallback again.
     */
    private val closedProfiles = mutableSetOf<Int>()

    // Get the profile proxy
    private fun connectProfile(profile: Int) {
        bluetoothManager?.let { it.adapter?.getProfileProxy(DriveKit.applicationContext, this, profile) }
    }

    /**
     * A method that establishes the connection with the bluetooth profiles.
     */
    fun connect() {
        // An empty bonded list reports no device at once instead of opening a proxy.
        if (devices.isNotEmpty()) {
            connectProfile(BluetoothProfile.A2DP)
        } else {
            listener.onNoBluetoothDevice()
        }
    }

    /**
     * A2DP is queried first and HEADSET only if no bonded device is connected on A2DP. The
     * listener is told about at most one device: the first bonded device, in list order, that
     * matches a connected address.
     */
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        var found = false
        proxy?.let {
            val connectedList = it.connectedDevices
            for (device in devices) {
                loop@ for (connectedDevice in connectedList) {
                    if (device.address == connectedDevice.address) {
                        listener.onBluetoothDeviceFound(device)
                        found = true
                        break@loop
                    }
                }
                if (found) break
            }
            closedProfiles.add(profile)
            bluetoothManager?.adapter?.closeProfileProxy(profile, it)
        }
        // A null proxy counts as not found and follows the same fallback.
        if (!found) {
            if (profile == BluetoothProfile.A2DP) {
                connectProfile(BluetoothProfile.HEADSET)
            } else {
                listener.onNoBluetoothDevice()
            }
        }
    }

    /**
     * Losing the A2DP proxy still moves on to HEADSET; losing HEADSET ends the search.
     */
    override fun onServiceDisconnected(profile: Int) {
        if (closedProfiles.remove(profile)) return
        if (profile == BluetoothProfile.A2DP) {
            connectProfile(BluetoothProfile.HEADSET)
        } else {
            listener.onNoBluetoothDevice()
        }
    }
}
