package com.melnebex.authentication.refreshtoken

/**
 * Body of the refresh call: the refresh token travels in a header.
 */
internal class RefreshTokenRequest

internal data class RefreshTokenResponse(val token: String, val refreshToken: String)

internal data class GetRefreshTokenResponse(val refreshToken: String)
