/*
 * Three shortcut events, each a singleton object with a fixed name and no parameters, since params
 * defers to the AppEvent default empty list. Adding another shortcut needs only a new object that
 * overrides name.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

/**
 * 前往其他工具動作
 */
sealed class GoToMoreToolsAction : AppEvent {
    override val params: List<Pair<String, String>>
        get() = super.params

    companion object

    /**
     * 前往ChipK
     */
    object GoToChipk : GoToMoreToolsAction() {
        override val name: String
            get() = "MRE_GoToChipKIcon_clicked"
    }

    /**
     * 前往論壇
     */
    object GoToForum : GoToMoreToolsAction() {
        override val name: String
            get() = "MRE_GoToForumIcon_clicked"
    }

    /**
     * 前往期貨
     */
    object GoToFuture : GoToMoreToolsAction() {
        override val name: String
            get() = "MRE_GoToFutureIcon_clicked"
    }
}
