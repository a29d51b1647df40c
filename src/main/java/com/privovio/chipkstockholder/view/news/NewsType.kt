/*
 * Declares the two constants DAILY_HEADLINE and STOCK_POPULAR.
 */
package com.privovio.chipkstockholder.view.news

enum class NewsType {
    DAILY_HEADLINE,
    STOCK_POPULAR,
}
