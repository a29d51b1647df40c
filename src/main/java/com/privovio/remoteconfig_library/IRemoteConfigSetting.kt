package com.privovio.remoteconfig_library

/**
 * How the remote config is set up before a fetch.
 */
interface IRemoteConfigSetting {
    /** The running app's version code, compared with the remote version codes. */
    val appVersionCode: Int

    /** The XML resource holding the default values. */
    val defaultXml: Int

    val minimumFetchIntervalInSeconds: Long

    val fetchTimeoutInSeconds: Long
}
