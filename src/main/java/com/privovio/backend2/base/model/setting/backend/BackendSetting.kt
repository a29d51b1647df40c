package com.privovio.backend2.base.model.setting.backend

import com.privovio.backend2.base.model.setting.Platform
import com.privovio.backend2.base.model.setting.Setting

/**
 * The server and app part of a [Setting]: domain, app and client ids, platform, version, device.
 * Reads and writes go through to the setting, so every holder sees the same values.
 */
class BackendSetting(private val setting: Setting) {

    var domainUrl: String
        get() = setting.domainUrl
        set(value) {
            setting.domainUrl = value
        }

    var appId: Int
        get() = setting.appId
        set(value) {
            setting.appId = value
        }

    var clientId: String
        get() = setting.clientId
        set(value) {
            setting.clientId = value
        }

    var platform: Platform
        get() = setting.platform
        set(value) {
            setting.platform = value
        }

    val appVersion: String
        get() = setting.appVersion

    val appVersionCode: Int
        get() = setting.appVersionCode

    val manufacturer: String
        get() = setting.manufacturer

    val model: String
        get() = setting.model

    val osVersion: String
        get() = setting.osVersion
}
