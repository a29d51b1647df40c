/*
 * Contract through which the host app supplies the auth token, guid, app id and server URL.
 */
package com.privovio.notify_library.callback

interface IGetUserData {
    fun getAuthToken(): String

    fun getGuid(): String

    fun getAppId(): Int

    fun getServerUrl(): String
}
