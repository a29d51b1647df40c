/*
 * Builds MobileService endpoint URLs by plain concatenation, so serverUrl must end with a slash.
 * For example, "x/" gives "x/MobileService/ashx/SystemCheck.ashx".
 */
package com.privovio.notify_library.api

interface MobileService {
    companion object {
        fun combineSystemUrlString(serverUrl: String): String {
            return "${serverUrl}MobileService/ashx/SystemCheck.ashx"
        }

        fun combineLoginCheckUrlString(serverUrl: String): String {
            return "${serverUrl}MobileService/ashx/LoginCheck/LoginCheck.ashx"
        }

        fun combineMobilePushUrlString(serverUrl: String): String {
            return "${serverUrl}MobileService/ashx/MobilePush.ashx"
        }
    }
}
