/*
 * Single-method Kotlin interface, so a lambda can receive the paused flag.
 */
package com.melnebex.utils

fun interface AutoStartPausedListener {
    fun isPaused(paused: Boolean)
}
