/*
 * Names the screen or UI element an event came from as a single ("from", value) pair. Each
 * singleton object passes one fixed string to the constructor and inherits pairs(), so every
 * object emits exactly one pair. ForumParam.From appends that pair after its article id.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * Subclasses only pass a constructor value; pairs() reads this property, so an override would
 * change the value that is sent.
 */
sealed class FromParam(protected open val from: String) : AppEventParam {
    companion object {
        /**
         * Same key text as GroupParam's "from", though the two constants are declared separately.
         */
        private const val PARAM_FROM = "from"

        private const val VALUE_NOTIFICATION = "PushNotification"
        private const val VALUE_PICK_STOCK = "PickStocksPage"
        private const val VALUE_FORUM_TAG = "ForumStockTag"
        private const val VALUE_LEGAL_PERSON = "LegalPersonPage"
        private const val VALUE_MAJOR_SHARE_HOLDER = "MajorShareholderPage"
        private const val VALUE_BASE_INFORMATION = "InformationPage"
        private const val VALUE_NEWS = "NewsPage"
        private const val VALUE_FORUM = "ForumPage"
        private const val VALUE_SEARCH = "SearchPage"
        private const val VALUE_MESSAGE_ICON = "MessageIcon"
        private const val VALUE_DISPLAY_MORE = "DisplayMore"
        /**
         * Sent values use their own wording rather than the object names; for instance,
         * CustomGroup sends "StocksWatchlist".
         */
        private const val VALUE_CUSTOM_GROUP = "StocksWatchlist"
        private const val VALUE_CUSTOM_GROUP_EDIT = "StocksWatchlistEdit"
        private const val VALUE_CUSTOM_GROUP_NO_STOCK = "StocksWatchlistNoStock"
        private const val VALUE_CELL = "Cell"
    }

    /**
     * For example, Search.pairs() yields [("from", "SearchPage")].
     */
    override fun pairs(): List<Pair<String, String>> =
        listOf(
            PARAM_FROM to from,
        )

    object CustomGroupNoStock : FromParam(VALUE_CUSTOM_GROUP_NO_STOCK)

    object CustomGroup : FromParam(VALUE_CUSTOM_GROUP)

    object CustomGroupEdit : FromParam(VALUE_CUSTOM_GROUP_EDIT)

    object PickStock : FromParam(VALUE_PICK_STOCK)

    object Notification : FromParam(VALUE_NOTIFICATION)

    object Search : FromParam(VALUE_SEARCH)

    object ForumTag : FromParam(VALUE_FORUM_TAG)

    object MajorShareHolder : FromParam(VALUE_MAJOR_SHARE_HOLDER)

    object LegalPerson : FromParam(VALUE_LEGAL_PERSON)

    object BaseInformation : FromParam(VALUE_BASE_INFORMATION)

    object News : FromParam(VALUE_NEWS)

    object Forum : FromParam(VALUE_FORUM)

    object MessageIcon : FromParam(VALUE_MESSAGE_ICON)

    object DisplayMore : FromParam(VALUE_DISPLAY_MORE)

    object Cell : FromParam(VALUE_CELL)
}
