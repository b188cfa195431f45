/*
 * SimpleDateFormat patterns; for example, HOUR_MINUTE_LETTER gives "09h05" for 9:05.
 */
package com.melnebex.drivekit.common.ui.utils

enum class DKDatePattern(val pattern: String) {
    HOUR_MINUTE_LETTER("HH'h'mm"),
    HOUR_MINUTE("HH:mm"),
    STANDARD_DATE("dd/MM/yyyy")
}
