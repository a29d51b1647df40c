/*
 * Plain holder of app and platform version details plus device model.
 */
package com.privovio.chipkstockholder.model.sendsuggestion

data class EnvironmentInfo(
    val appVersion: String,
    val appVersionCode: Int,
    val androidVersion: String,
    val androidVersionCode: Int,
    val deviceModel: String
)
