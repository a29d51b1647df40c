/*
 * Models search analytics events; From reports reaching the search page, and all of its params
 * come from the FromParam it carries.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.FromParam

sealed class SearchAction : AppEvent {
    data class From(override val name: String = "SCH_SearchPage_reached",
                    val param: FromParam
    ) : SearchAction(){
        override val params: List<Pair<String, String>> get() = param.pairs()
    }

    companion object
}
