/*
 * Defines the search-page-reached analytics event, whose params come entirely from the FromParam
 * it carries.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.FromParam

sealed class SearchAction : AppEvent {
    /**
     * name defaults to SCH_SearchPage_reached; no page or which key is added to the pairs.
     */
    data class From(override val name: String = EVENT_SEARCH_REACH, val param: FromParam): SearchAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    companion object {
        private const val EVENT_SEARCH_REACH = "SCH_SearchPage_reached"
    }
}
