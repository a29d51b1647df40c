/*
 * Lists the two forum tabs, LATEST and POPULAR, as plain enum constants.
 */
package com.privovio.chipkstockholder.view.news

enum class ForumTab {
    LATEST, POPULAR
}
