/*
 * Models a log request as a sealed hierarchy: an event carrying only a name, or a name with a
 * string parameter map.
 */
package com.privovio.chipkstockholder.view.web.analytics

sealed class LogParam {
    sealed class Event(
        open val name: String
    ) : LogParam() {
        data class Only(
            override val name: String
        ) : Event(name)

        data class WithParam(
            override val name: String,
            val paramMap: Map<String, String>
        ) : Event(name)
    }
}
