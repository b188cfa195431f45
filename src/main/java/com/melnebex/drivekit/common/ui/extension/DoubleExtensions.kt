@file:JvmName("DKDoubleUtils")

package com.melnebex.drivekit.common.ui.extension

import java.text.DecimalFormat

/** One decimal at most, and none when it is zero: 7.0 gives "7", 7.46 gives "7.5". */
fun Double.removeZeroDecimal(): String = DecimalFormat("0.#").format(this)
