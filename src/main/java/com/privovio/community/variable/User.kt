package com.privovio.community.variable

/** The member the community acts for: its [guid] and the [appId] of the host app (sent as request headers). */
data class User(
    val guid: String,
    val appId: Int
)
