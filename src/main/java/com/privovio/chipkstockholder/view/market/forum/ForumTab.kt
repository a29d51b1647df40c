package com.privovio.chipkstockholder.view.market.forum

/**
 * Market top Tab
 */
enum class ForumTab {
    /**
     * Passed to MarketForumFragment to choose which forum list it shows.
     */
    LATEST,
    POPULAR
}
