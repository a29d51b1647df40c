/*
 * Sealed exception type whose message is fixed per case; FetchFail is a singleton case.
 */
package com.privovio.remoteconfig_library.model

sealed class RemoteConfigException(override val message: String) : Exception() {
    /**
     * 從遠端抓取失敗
     */
    object FetchFail : RemoteConfigException(message = "從遠端抓取失敗")
}
