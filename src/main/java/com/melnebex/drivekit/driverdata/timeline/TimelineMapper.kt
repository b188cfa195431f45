/*
 * Converts timeline response objects into database entities: one all-context item per period, and
 * one road context item for each road context response.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.AllContextItem
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.databaseutils.entity.RoadContextItem

object TimelineMapper {
    /**
     * Copies every field by position, so the argument order must follow the AllContextItem
     * constructor's parameter order; a reordering still compiles wherever neighbouring parameters
     * share a type.
     */
    fun toAllContextItem(response: AllContextResponse): AllContextItem {
        return AllContextItem(
            response.date,
            response.numberTripScored,
            response.numberTripTotal,
            response.distance,
            response.duration,
            response.efficiency,
            response.safety,
            response.acceleration,
            response.braking,
            response.adherence,
            response.phoneDistraction,
            response.speeding,
            response.co2Mass,
            response.fuelVolume,
            response.unlock,
            response.lock,
            response.callAuthorized,
            response.callForbidden,
            response.callAuthorizedDuration,
            response.callForbiddenDuration
        )
    }

    /**
     * Maps each response in input order, so an empty input gives an empty list.
     */
    fun toRoadContextItems(responseList: List<RoadContextResponse>): List<RoadContextItem> {
        return responseList.map {
            // RoadContext.valueOf throws IllegalArgumentException when roadContext names no
            // constant, which ends the whole map with no partial result.
            RoadContextItem(
                RoadContext.valueOf(it.roadContext),
                it.date,
                it.numberTripTotal,
                it.numberTripScored,
                it.distance,
                it.duration,
                it.efficiency,
                it.safety,
                it.acceleration,
                it.braking,
                it.adherence,
                it.co2Mass,
                it.fuelVolume
            )
        }
    }
}
