package com.privovio.discussblock.view.list

/**
 * The outcome of a forum fetch.
 */
sealed class FetchResult {
    data class Success(val response: List<ForumListItem>) : FetchResult()
    data class Error(val throwable: Throwable) : FetchResult()
}
