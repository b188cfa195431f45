/*
 * Declares an empty internal class with no members or state.
 */
package com.melnebex.drivekit.core.driver

internal class EmptyNetworkingHelper
