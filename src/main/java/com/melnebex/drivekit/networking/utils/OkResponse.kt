package com.melnebex.drivekit.networking.utils

/**
 * A successful answer whose body carries nothing that is read.
 */
class OkResponse
