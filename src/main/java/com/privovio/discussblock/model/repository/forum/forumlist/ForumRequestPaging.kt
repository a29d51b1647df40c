package com.privovio.discussblock.model.repository.forum.forumlist

/**
 * A request for popular articles, paged by how many articles to skip.
 */
interface IPopular {
    val skipCount: Int
}

/**
 * A request for latest articles, paged from the article id before which to start.
 */
interface ILatest {
    val baseArticleId: Long
}
