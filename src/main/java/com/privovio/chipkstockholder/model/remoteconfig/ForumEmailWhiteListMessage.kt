/*
 * Single remote-config key "forumEmailWhitelist" whose value is typed as String.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

object ForumEmailWhiteListMessage : RemoteConfigKey<String>(key = "forumEmailWhitelist")
