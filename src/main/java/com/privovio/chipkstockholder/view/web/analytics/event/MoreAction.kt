/*
 * Lists the More screen's analytics events as fixed singleton subtypes of AppEvent. Each one names
 * a single button click through its own private constant and overrides no params.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

sealed class MoreAction : AppEvent {

    object SignOut : MoreAction() {
        private const val EVENT_SIGN_OUT = "MRE_SignOutButton_clicked"

        override val name: String
            get() = EVENT_SIGN_OUT
    }

    object Suggestion : MoreAction() {
        private const val EVENT_SUGGESTION = "MRE_SuggestionButton_clicked"

        override val name: String
            get() = EVENT_SUGGESTION
    }

    object ShareToFriend : MoreAction() {
        private const val EVENT_SHARE_TO_FRIEND = "MRE_ShareButton_clicked"

        override val name: String
            get() = EVENT_SHARE_TO_FRIEND
    }
}
