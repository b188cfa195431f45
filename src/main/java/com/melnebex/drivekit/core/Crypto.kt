/*
 * Hashes the string's UTF-8 bytes with SHA-256 and returns them as 64 hex digits, left-padded with
 * zeros.
 */
package com.melnebex.drivekit.core

import java.math.BigInteger
import java.security.MessageDigest

fun String.sha256(): String {
    val messageDigest = MessageDigest.getInstance("SHA-256")
    val b = messageDigest.digest(this.toByteArray(charset("UTF-8")))
    val bi = BigInteger(1, b)
    return bi.toString(16).padStart(64, '0')
}
