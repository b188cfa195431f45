/*
 * Immutable Serializable holder for five required objects plus three nullable extras: metadata,
 * phone calls and logbook.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.HashMap

/**
 * Java serialization of an instance needs each non-null field's runtime object to be Serializable
 * too, or it throws NotSerializableException.
 */
data class PostGeneric(val route: Route, //Mandatory
                       val account: Account, //Mandatory
                       val smartphoneData: SmartphoneData, //Mandatory
                       val vehicle: Vehicle, //Mandatory
                       val itineraryData: ItineraryData, //Mandatory
                       val metaData: HashMap<String, String>?, //Optional
                       val phoneCalls: List<PhoneCallRequest>?, //Optional
                       val logbook: PostLogbook?) : Serializable //Optional
