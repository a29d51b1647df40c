package com.privovio.community.page.writing.data

/** An article the member may read: its id and the page [url] that opens it as the member. */
data class AuthorizedWriting(
    val id: Long,
    val url: String
)
