package com.privovio.chipkstockholder.model.analytics.param

/**
 * One analytics event parameter: its name and its value.
 */
typealias StringPair = Pair<String, String>
