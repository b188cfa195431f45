/*
 * Captures the generic list type used when stored Bluetooth device lists are read back.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.google.gson.reflect.TypeToken

class BluetoothDataListType : TypeToken<List<BluetoothData?>?>()
