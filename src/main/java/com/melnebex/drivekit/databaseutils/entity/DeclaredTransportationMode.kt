/*
 * The transportation mode a driver declared for a trip, with an optional comment and whether the
 * driver was a passenger.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class DeclaredTransportationMode(val transportationMode: TransportationMode, val comment: String?,
                                      val passenger: Boolean) : Serializable
