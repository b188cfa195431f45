/*
 * Error categories that NetworkingTaskManager maps Volley failures into for listeners.
 */
package com.melnebex.drivekit.core.networking

enum class RequestError {
        NO_NETWORK, UNAUTHENTICATED, FORBIDDEN, SERVER_ERROR, CLIENT_ERROR, UNKNOWN_ERROR
}
