package com.privovio.discussblock.view.list

/**
 * A request to fetch forum articles: the newest ones, or the next page.
 */
sealed class FetchEvent(
    open val fetchCount: Int
) {
    data class LoadNew(
        val skipCache: Boolean,
        override val fetchCount: Int = FETCH_COUNT
    ) : FetchEvent(fetchCount)

    object LoadMore : FetchEvent(FETCH_COUNT)

    private companion object {
        const val FETCH_COUNT = 20
    }
}
