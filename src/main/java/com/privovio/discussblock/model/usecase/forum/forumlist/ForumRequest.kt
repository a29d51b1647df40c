package com.privovio.discussblock.model.usecase.forum.forumlist

import com.privovio.discussblock.model.repository.forum.forumlist.ForumRequest as RepositoryForumRequest

/**
 * The when has no else branch, so a new request subtype stops compilation until it is mapped here.
 */
internal fun ForumRequest.toRepositoryRequest(): RepositoryForumRequest {
    return when (this) {
        is ForumRequest.Stock.PopularArticle -> {
            // Arguments are positional, so their order must match the repository constructor.
            // Popular requests page with skipCount, while latest requests page with baseArticleId.
            RepositoryForumRequest.Stock.PopularArticle(
                stockIds,
                skipCount,
                fetchCount,
                articleNeedInfo,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.Stock.LatestArticle -> {
            RepositoryForumRequest.Stock.LatestArticle(
                stockIds,
                baseArticleId,
                fetchCount,
                articleNeedInfo,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.FollowedChannel.LatestArticle -> {
            // Followed-channel requests pass categories, with no ids and no articleNeedInfo.
            RepositoryForumRequest.FollowedChannel.LatestArticle(
                baseArticleId,
                fetchCount,
                categories,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.Bookmark -> {
            // Bookmark requests carry no stock or channel ids.
            RepositoryForumRequest.Bookmark(
                skipCount,
                fetchCount,
                articleNeedInfo,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.Channel.PopularArticle -> {
            RepositoryForumRequest.Channel.PopularArticle(
                channelIds,
                skipCount,
                fetchCount,
                articleNeedInfo,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.Channel.LatestArticle -> {
            RepositoryForumRequest.Channel.LatestArticle(
                channelIds,
                baseArticleId,
                fetchCount,
                articleNeedInfo,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
    }
}
