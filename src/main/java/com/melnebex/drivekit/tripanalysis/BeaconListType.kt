/*
 * Captures the generic list type so Gson-style reads can rebuild stored beacon lists.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.google.gson.reflect.TypeToken

class BeaconListType : TypeToken<List<BeaconData?>?>()
