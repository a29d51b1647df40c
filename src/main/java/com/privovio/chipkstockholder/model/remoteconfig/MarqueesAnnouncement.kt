/*
 * Sealed group of remote-config keys for a marquee: frequency and identity are typed Long, copy
 * text and button URL are typed String. Because the hierarchy is sealed, a when over it can cover
 * all four keys.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

sealed class MarqueesAnnouncement<T>(val key: String) : RemoteConfigKey<T>(key) {

    object Frequency : MarqueesAnnouncement<Long>(key = "marquees_frequency")

    object CopyWriting : MarqueesAnnouncement<String>(key = "marquees_copywriting")

    object ButtonUrl : MarqueesAnnouncement<String>(key = "marquees_url")

    object Identity : MarqueesAnnouncement<Long>(key = "marquees_identity")

    companion object
}
