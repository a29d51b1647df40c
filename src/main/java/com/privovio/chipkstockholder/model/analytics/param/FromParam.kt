/*
 * Names where an event came from: each object passes a fixed source label to the constructor, and
 * pairs() turns that label into one "from" pair. ForumParam.From appends this pair after its own
 * articleId.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

sealed class FromParam(open val from: String) : AppEventParam {

    object Forum : FromParam("ForumPage")

    object News : FromParam("NewsPage")

    object BaseInformation : FromParam("InformationPage")

    object LegalPerson : FromParam("LegalPersonPage")

    object MajorShareHolder : FromParam("MajorShareholderPage")

    object ForumTag : FromParam("ForumStockTag")

    object Search : FromParam("SearchPage")

    object Notification : FromParam("PushNotification")

    object PickStock : FromParam("PickStocksPage")

    object CustomGroupEdit : FromParam("StocksWatchlistEdit")

    object CustomGroup : FromParam("StocksWatchlist")

    object CustomGroupNoStock : FromParam("StocksWatchlistNoStock")

    /**
     * Cell, DisplayMore and MessageIcon are the objects that ForumParam.From leaves pass in.
     */
    object Cell : FromParam("Cell")

    object DisplayMore : FromParam("DisplayMore")

    object MessageIcon : FromParam("MessageIcon")

    companion object {}

    /**
     * The list always has exactly one entry, so Search gives [from=SearchPage].
     */
    override fun pairs(): List<StringPair> {
        return listOf(
            "from" to from
        )
    }
}
