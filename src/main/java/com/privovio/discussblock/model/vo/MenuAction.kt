package com.privovio.discussblock.model.vo

import com.privovio.discussblock.R
import kotlin.jvm.JvmStatic

/**
 * Effective menu item id.
 * Use this enum to convert item id to something we can understand and use in code.
 *
 * @see itemId
 * @see fromId
 */
enum class MenuAction(val itemId: Int) {
    /**
     * fromId returns the first match, so ids must stay unique across entries.
     */
    MENU_SHARE_ARTICLE_ID(R.id.share_article),
    MENU_DELETE_ARTICLE_ID(R.id.delete_article),
    MENU_BOOKMARK_ARTICLE_ID(R.id.bookmark_article),
    MENU_BLOCK_USER_ID(R.id.block_user),
    MENU_REPORT_ARTICLE_ID(R.id.report_article),
    MENU_CANCEL_BOOKMARK_ARTICLE_ID(R.id.cancel_bookmark_article);

    /**
     * The lookup scans values() linearly, which is cheap for six entries.
     */
    companion object {

        /**
         * Convert item id into [MenuAction], or null if no action has this id.
         */
        @JvmStatic
        fun fromId(id: Int) = values().firstOrNull { it.itemId == id }
    }
}
