package com.privovio.community.model.analytics.parameter

/** The page an event happened on; [value] is the logged parameter. */
enum class PageFrom(val value: String) {
    FORUM("Forum"),
    POST_DETAIL_PAGE("PostDetail")
}
