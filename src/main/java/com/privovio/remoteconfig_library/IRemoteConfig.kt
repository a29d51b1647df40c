package com.privovio.remoteconfig_library

import com.privovio.remoteconfig_library.model.config.AppConfig

/**
 * The app's remote config: the app status and API settings it reads, and the values of any key.
 */
interface IRemoteConfig {
    /** The config as last activated (from the defaults until a fetch succeeds). */
    val appConfig: AppConfig

    /** Sets up, fetches and activates; on success [appConfig] holds the new values. */
    suspend fun updateAppConfig(setting: IRemoteConfigSetting): Result<IRemoteConfig>

    /** Like [updateAppConfig], giving the activated [AppConfig]. */
    suspend fun fetchAndActivate(setting: IRemoteConfigSetting): Result<AppConfig>

    fun getString(key: String): String

    fun getBoolean(key: String): Boolean

    fun getLong(key: String): Long

    fun getDouble(key: String): Double
}
