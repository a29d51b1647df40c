package com.privovio.remoteconfig_library.model.key

/**
 * A remote config entry: [keyName] is its name, T the type its value is read as.
 */
abstract class RemoteConfigKey<T>(key: String) {
    val keyName: String = key
}
