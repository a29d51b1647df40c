/*
 * Analytics events for the three go-to buttons on the More screen; each singleton object reports
 * one fixed event name through the AppEvent name property.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

/**
 * More > 前往按鈕事件
 */
sealed class GoToMoreToolsAction : AppEvent {

    /**
     * These are private, so the objects below are the only way these strings reach analytics.
     */
    companion object {
        private const val GO_TO_CHIPK_CLICKED = "MRE_GoToChipKIcon_clicked"
        private const val GO_TO_Forum_CLICKED = "MRE_GoToForumIcon_clicked"
        private const val GO_TO_Future_CLICKED = "MRE_GoToFutureIcon_clicked"
    }

    object GoToChipk : GoToMoreToolsAction() {
        override val name: String
            get() = GO_TO_CHIPK_CLICKED
    }

    object GoToForum : GoToMoreToolsAction() {
        override val name: String
            get() = GO_TO_Forum_CLICKED
    }

    object GoToFuture : GoToMoreToolsAction() {
        override val name: String
            get() = GO_TO_Future_CLICKED
    }
}
