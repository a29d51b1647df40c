/*
 * Defines an analytics event as a name with ordered string params, empty by default.
 */
package com.privovio.chipkstockholder.view.web.analytics

interface AppEvent {
    val name: String
    val params: List<Pair<String, String>>
        get() = emptyList()
    val paramMap: Map<String, String>
        get() = params.associate { it.first to it.second }
}
