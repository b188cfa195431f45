/*
 * Serializable timeline: a period, one all-context item, and a mutable road-context list.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable

data class Timeline(
    val period: TimelinePeriod,
    val allContext: AllContextItem,
    val roadContexts: MutableList<RoadContextItem> ) : Serializable
