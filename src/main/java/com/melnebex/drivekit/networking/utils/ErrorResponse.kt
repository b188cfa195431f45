package com.melnebex.drivekit.networking.utils

/**
 * The body of an error answer: the key that names the error.
 */
data class ErrorResponse(val errorKey: String?)
