/*
 * Unchecked exception type whose only state is the message passed on to RuntimeException.
 */
package com.melnebex.drivekit.databaseutils

class InvalidEntityClassException(message: String) : RuntimeException(message)
