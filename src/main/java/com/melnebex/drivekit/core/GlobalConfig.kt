/*
 * Holds the SDK settings. setSandboxMode is the only way to change sandbox and baseUrl, and it
 * switches both together between the test and production hosts.
 */
package com.melnebex.drivekit.core

class GlobalConfig {

    var sandbox: Boolean = false
        private set
    var apiKey: String? = null
    var userId: String? = null

    var baseUrl : String = "https://service.melnebex.com"
        private set

    fun isConfigured() = userId != null && apiKey != null

    fun setSandboxMode(enable : Boolean){
        this.sandbox = enable
        this.baseUrl = if (enable)  "https://testservice.melnebex.com" else "https://service.melnebex.com"
    }

}
