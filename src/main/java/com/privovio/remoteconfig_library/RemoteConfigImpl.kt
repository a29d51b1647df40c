/*
 * Wraps a FirebaseRemoteConfig so callers get typed reads and an AppConfig built on demand.
 * updateAppConfig stores the running version code, then loads the XML defaults, applies the fetch
 * settings, and fetches and activates. The appConfig getter reads the active values through the
 * get methods, and its status depends on the stored version code.
 */
package com.privovio.remoteconfig_library

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.privovio.remoteconfig_library.model.RemoteConfigException
import com.privovio.remoteconfig_library.model.config.AppConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import kotlinx.coroutines.tasks.await

/**
 * [IRemoteConfig] over Firebase Remote Config. The app status comes from the keys of
 * remote_config_library_defaults: maintenance first, then the version codes against the running one.
 */
class RemoteConfigImpl(
    private val context: Context,
    private val remoteConfig: FirebaseRemoteConfig
) : IRemoteConfig {

    /**
     * Stays 0 until updateAppConfig runs, so before that any minimumVersionCode above 0 gives
     * NeedUpdate.
     */
    private var appVersionCode: Int = 0

    /**
     * Built anew on each read, so it reflects the values active at that moment rather than a
     * snapshot.
     */
    override val appConfig: AppConfig
        get() = AppConfig(appStatus = readAppStatus(), apiConfig = AppConfig.ApiConfig(getString(KEY_SERVER_URL)))

    override suspend fun updateAppConfig(setting: IRemoteConfigSetting): Result<IRemoteConfig> {
        // Set before the fetch, so the code is kept even when the fetch fails, and later reads
        // compare it with the defaults or earlier values.
        appVersionCode = setting.appVersionCode
        // Any failure in the three steps becomes FetchFail and its cause is dropped. The Boolean
        // from fetchAndActivate is ignored, so a fetch that activates nothing new still counts as
        // success.
        return runCatching {
            remoteConfig.setDefaultsAsync(setting.defaultXml).await()
            remoteConfig.setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(setting.minimumFetchIntervalInSeconds)
                    .setFetchTimeoutInSeconds(setting.fetchTimeoutInSeconds)
                    .build()
            ).await()
            remoteConfig.fetchAndActivate().await()
        }.fold(
            onSuccess = { Result.success(this) },
            onFailure = { Result.failure(RemoteConfigException.FetchFail) }
        )
    }

    override suspend fun fetchAndActivate(setting: IRemoteConfigSetting): Result<AppConfig> =
        updateAppConfig(setting).map { it.appConfig }

    override fun getString(key: String): String = remoteConfig.getString(key)

    override fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    override fun getLong(key: String): Long = remoteConfig.getLong(key)

    override fun getDouble(key: String): Double = remoteConfig.getDouble(key)

    private fun readAppStatus(): AppStatus {
        val announcement = getString(KEY_ANNOUNCEMENT)
        return when {
            // Checked in order and the first match wins: with version 12, minimum 10, review 12
            // and latest 15, the result is IsUnderReview, not SuggestUpdate. Only maintenance and
            // need-update carry their own message; the others carry the announcement.
            getBoolean(KEY_IS_IN_MAINTAIN) -> AppStatus.IsInMaintain(getString(KEY_MAINTAIN_MESSAGE))
            appVersionCode < getLong(KEY_MINIMUM_VERSION_CODE) -> AppStatus.NeedUpdate(getString(KEY_NEED_UPDATE_MESSAGE))
            appVersionCode.toLong() == getLong(KEY_REVIEW_VERSION_CODE) -> AppStatus.IsUnderReview(announcement)
            appVersionCode < getLong(KEY_LATEST_VERSION_CODE) -> AppStatus.SuggestUpdate(announcement)
            else -> AppStatus.CanUse(announcement)
        }
    }

    companion object {
        const val KEY_SERVER_URL = "serverUrl"
        const val KEY_ANNOUNCEMENT = "announcement"
        const val KEY_IS_IN_MAINTAIN = "isInMaintain"
        const val KEY_MAINTAIN_MESSAGE = "maintainMessage"
        const val KEY_MINIMUM_VERSION_CODE = "minimumVersionCode"
        const val KEY_NEED_UPDATE_MESSAGE = "needUpdateMessage"
        const val KEY_LATEST_VERSION_CODE = "latestVersionCode"
        const val KEY_REVIEW_VERSION_CODE = "reviewVersionCode"
    }
}
