/*
 * Adds FirebaseRemoteConfig getters that take a RemoteConfigKey and read the value stored under
 * its key string. Also exposes the long and short pick-stock name and tab keys as lists, each
 * ordered One, Two, Three, so index 0 of a names list matches index 0 of its tabs list.
 */
@file:JvmName("RemoteConfigKeyKt")

package com.privovio.chipkstockholder.firebase.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Each getter forwards to the library method with the enum's key string, so an unset key returns
 * the library's default value.
 */
fun FirebaseRemoteConfig.getString(key: RemoteConfigKey): String = getString(key.key)
fun FirebaseRemoteConfig.getBoolean(key: RemoteConfigKey): Boolean = getBoolean(key.key)
fun FirebaseRemoteConfig.getDouble(key: RemoteConfigKey): Double = getDouble(key.key)
fun FirebaseRemoteConfig.getLong(key: RemoteConfigKey): Long = getLong(key.key)

/**
 * Because this is a getter, every access builds a new list.
 */
val pickStockLongNames: List<RemoteConfigKey>
    get() = listOf(
        RemoteConfigKey.PickStockLongNameOne,
        RemoteConfigKey.PickStockLongNameTwo,
        RemoteConfigKey.PickStockLongNameThree
    )

val pickStockShortNames: List<RemoteConfigKey>
    get() = listOf(
        RemoteConfigKey.PickStockShortNameOne,
        RemoteConfigKey.PickStockShortNameTwo,
        RemoteConfigKey.PickStockShortNameThree
    )

val pickStockLongTabs: List<RemoteConfigKey>
    get() = listOf(
        RemoteConfigKey.PickStockLongTabOne,
        RemoteConfigKey.PickStockLongTabTwo,
        RemoteConfigKey.PickStockLongTabThree
    )

val pickStockShortTabs: List<RemoteConfigKey>
    get() = listOf(
        RemoteConfigKey.PickStockShortTabOne,
        RemoteConfigKey.PickStockShortTabTwo,
        RemoteConfigKey.PickStockShortTabThree
    )
