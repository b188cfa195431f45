package com.melnebex.drivekit.tripanalysis.entity

/**
 * Logbook category of a trip; status is the value the logbook API takes (1 business, 2 personal).
 */
enum class LogbookType(val status: Int) {
    UNKNOWN(0),
    BUSINESS(1),
    PERSONAL(2)
}
