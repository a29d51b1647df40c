package com.privovio.remoteconfig_library.model.config

/**
 * The app settings read from the remote config.
 */
data class AppConfig(
    val appStatus: AppStatus,
    val apiConfig: ApiConfig
) {
    data class ApiConfig(val serverUrl: String)
}
