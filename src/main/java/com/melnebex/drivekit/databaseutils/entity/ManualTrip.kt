/*
 * Room entity for a manually entered trip, keyed by tripId, that flattens four optional
 * sub-objects into columns of its own row. Each @Embedded prefix is put in front of the
 * sub-object's field names, so the column for InformationData.duration is
 * InformationData_duration. Without the prefixes, fields with the same name would collide.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room sets an embedded field to null when all of its columns are null, so a sub-object with no
 * stored values reads back as null.
 */
@Entity
data class ManualTrip(
        @PrimaryKey val tripId: String,
        @Embedded(prefix = "InformationData_") var informationData: InformationData?,
        @Embedded(prefix = "ConditionData_") var conditionData: ConditionData?,
        @Embedded(prefix = "ManeuverData_") var maneuverData: ManualTripManeuverData?,
        @Embedded(prefix = "EvaluationData_") var evaluationData: ManualTripEvaluationData?
) : Serializable
