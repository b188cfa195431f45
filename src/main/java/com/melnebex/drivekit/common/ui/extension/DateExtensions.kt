/*
 * Formats a Date by a DKDatePattern in the default locale, building a new SimpleDateFormat per
 * call.
 */
@file:JvmName("DKDateUtils")

package com.melnebex.drivekit.common.ui.extension

import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatDate(pattern: DKDatePattern): String =
    SimpleDateFormat(pattern.pattern, Locale.getDefault()).format(this)
