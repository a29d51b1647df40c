/*
 * Sealed group of remote-config keys for an announcement: image, URL, button name and serial
 * number are typed String, while frequency, identity and the serial-number switch are typed Long.
 * Each object passes its own key string to RemoteConfigKey.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

sealed class OpenAppAnnouncement<T>(val key: String) : RemoteConfigKey<T>(key) {

    object Frequency : OpenAppAnnouncement<Long>(key = "OpenAppAd_frequency")

    object ImageUrl : OpenAppAnnouncement<String>(key = "OpenAppAd_image")

    object PositiveButtonUrl : OpenAppAnnouncement<String>(key = "OpenAppAd_url")

    object ButtonName : OpenAppAnnouncement<String>(key = "OpenAppAd_buttonName")

    /**
     * The switch is typed Long, not Boolean, so its value is read as a number.
     */
    object EnableSerialNumSwitch : OpenAppAnnouncement<Long>(key = "OpenAppAd_enableSerialnumSwitch")

    object SerialNum : OpenAppAnnouncement<String>(key = "OpenAppAd_serialnum")

    object Identity : OpenAppAnnouncement<Long>(key = "OpenAppAd_identity")

    companion object
}
