/*
 * Boolean remote-config key; it is a class, so callers construct instances.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

class IsNeedGuest : RemoteConfigKey<Boolean>(key = "isNeedGuest") {

    companion object
}
