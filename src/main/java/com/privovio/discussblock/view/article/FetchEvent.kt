/*
 * Describes a request to load articles, either from the start or as a further page, each with a
 * count that defaults to 20 and a skipCache flag.
 */
package com.privovio.discussblock.view.article

sealed class FetchEvent(
    open val fetchCount: Int,
    open val skipCache: Boolean
) {
    data class FetchStart(
        override val fetchCount: Int = 20,
        override val skipCache: Boolean,
        val targetId: Long = -1L
    ) : FetchEvent(
        fetchCount = fetchCount,
        skipCache = skipCache
    )

    data class FetchMore(
        override val fetchCount: Int = 20,
        override val skipCache: Boolean
    ) : FetchEvent(
        fetchCount = fetchCount,
        skipCache = skipCache
    )
}
