/*
 * Immutable composer snapshot: draft parameter, video panel flag and search results.
 */
package com.privovio.discussblock.view.post

data class PostViewState(
    val parameter: PostParameter,
    val showVideoInput: Boolean = false,
    val queryResult: List<StockTagItem.StockTag> = emptyList()
)
