package com.melnebex.drivekit.tripanalysis.exception

/**
 * Thrown by the module's calls before DriveKitTripAnalysis.initialize has given it a trip
 * notification, or while DriveKit has no application context.
 */
class DriveKitTripAnalysisNotInitialized : RuntimeException("DriveKit Trip Analysis is not initialized")
