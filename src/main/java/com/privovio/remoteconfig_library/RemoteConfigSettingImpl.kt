package com.privovio.remoteconfig_library

import com.privovio.firebase_ext.R

/**
 * RemoteConfig 設定檔
 *
 * @param appVersionCode appVersionCode
 * @param defaultXml Resource Default Xml id
 * @param minimumFetchIntervalInSeconds 限制更新頻率
 * @param fetchTimeoutInSeconds 逾時時間
 */
data class RemoteConfigSettingImpl(
    override val appVersionCode: Int,
    override val defaultXml: Int = R.xml.remote_config_library_defaults,
    override val minimumFetchIntervalInSeconds: Long = FETCH_INTERVAL,
    override val fetchTimeoutInSeconds: Long = FETCH_TIME_OUT_SECONDS
) : IRemoteConfigSetting {
    companion object {
        /**
         * 15 * 60 = 900 seconds, so remote values are fetched at most once per 15 minutes.
         */
        private const val FETCH_INTERVAL = 15 * 60L
        /**
         * A fetch taking over five seconds times out.
         */
        private const val FETCH_TIME_OUT_SECONDS = 5L
    }
}
