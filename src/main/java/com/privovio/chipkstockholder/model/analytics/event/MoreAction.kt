/*
 * Analytics events for the More screen's buttons. Each is a payload-free singleton that overrides
 * only its name and inherits AppEvent's params.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

sealed class MoreAction : AppEvent {

    object SignOut : MoreAction() {
        override val name: String = "MRE_SignOutButton_clicked"
    }

    object Suggestion : MoreAction() {
        override val name: String = "MRE_SuggestionButton_clicked"
    }

    object ShareToFriend : MoreAction() {
        override val name: String = "MRE_ShareButton_clicked"
    }

}
