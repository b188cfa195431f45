/*
 * Gives Gson the HashMap<String, String> type for reading stored trip metadata.
 */
package com.melnebex.drivekit.tripanalysis

import com.google.gson.reflect.TypeToken

class TripMetaDataType : TypeToken<HashMap<String,String>>()
