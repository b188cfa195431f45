/*
 * Reads trips from the trip database and wraps stored rows and advices in the app's models. Each
 * method is a static helper with no state of its own.
 */
package com.melnebex.drivekit.driverdata.utils

import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.model.DKTrip
import com.melnebex.drivekit.driverdata.model.DKTripAdvice

/**
 * Turns stored trips and advices into the app's models.
 */
object DKTripUtils {

    /**
     * Returns the query without running it, so callers can add conditions first; only rows whose
     * unscored column is false match.
     */
    @JvmStatic
    fun getScorableTrips(): Query<DBTrip> = DbTripAccess.tripsQuery().whereEqualTo("unscored", false)

    /**
     * A null input gives null rather than a model.
     */
    @JvmStatic
    fun convertTrip(tripWithRelations: TripWithRelations?): DKTrip? = tripWithRelations?.let { DKTrip(it) }

    @JvmStatic
    fun convertTrips(tripsWithRelations: List<TripWithRelations>): List<DKTrip> = tripsWithRelations.map { DKTrip(it) }

    /**
     * A null list gives an empty list, so callers never need a null check.
     */
    @JvmStatic
    fun convertTripAdvices(tripAdvices: List<TripAdvice>?): List<DKTripAdvice> =
        tripAdvices?.map { DKTripAdvice(it) } ?: emptyList()
}
