/*
 * Defines the requests the forum list use case accepts and converts each one into the repository's
 * own request type. Requests form a closed tree: stock, channel and followed-channel groups, plus
 * a standalone bookmark request. Each leaf is a data class carrying a fetch size, a cache flag and
 * its own paging and filter values. Two lazily built companion defaults supply article fields and
 * channel categories when callers omit them, and toRepositoryRequest maps each request field by
 * field.
 */
package com.privovio.discussblock.model.usecase.forum.forumlist

import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.discussblock.model.repository.forum.forumlist.ForumRequest as RepositoryForumRequest
import com.privovio.discussblock.model.vo.ChannelCategory

/**
 * Being sealed lets the when in toRepositoryRequest cover all six leaf types with no else branch,
 * and the private constructor keeps every direct subtype nested here. A new leaf fails to compile
 * until a branch is added there.
 */
sealed class ForumRequest private constructor(
    open val fetchCount: Int,
    open val skipCache: Boolean
) {
    /**
     * fetchCount and skipCache are plain parameters forwarded by name, so the parameter order here
     * can differ from Channel's without effect; the leaves override them with their own
     * properties.
     */
    sealed class Stock private constructor(
        open val stockIds: List<String>,
        fetchCount: Int,
        open val articleNeedInfo: ArticleNeedInfo,
        skipCache: Boolean,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(
        fetchCount = fetchCount,
        skipCache = skipCache
    ) {
        /**
         * skipCount overrides a member of IPopular, the only supertype that can declare it;
         * leaving out articleNeedInfo gives the shared needInfo instance.
         */
        data class PopularArticle(
            override val stockIds: List<String>,
            override val skipCount: Int,
            override val fetchCount: Int,
            override val skipCache: Boolean,
            override val articleNeedInfo: ArticleNeedInfo = needInfo,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Stock(
            stockIds = stockIds,
            fetchCount = fetchCount,
            articleNeedInfo = articleNeedInfo,
            skipCache = skipCache,
            isIncludeLimitedAskArticle = isIncludeLimitedAskArticle
        ), IPopular


        data class LatestArticle @JvmOverloads constructor(
            override val stockIds: List<String>,
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val skipCache: Boolean,
            override val articleNeedInfo: ArticleNeedInfo = needInfo,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Stock(
            stockIds = stockIds,
            fetchCount = fetchCount,
            articleNeedInfo = articleNeedInfo,
            skipCache = skipCache,
            isIncludeLimitedAskArticle = isIncludeLimitedAskArticle
        ), ILatest
    }

    /**
     * Mirrors Stock, with Long channel ids in place of String stock ids.
     */
    sealed class Channel private constructor(
        open val channelIds: List<Long>,
        fetchCount: Int,
        skipCache: Boolean,
        open val articleNeedInfo: ArticleNeedInfo,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(
        fetchCount = fetchCount,
        skipCache = skipCache
    ) {
        data class PopularArticle(
            override val channelIds: List<Long>,
            override val skipCount: Int,
            override val fetchCount: Int,
            override val skipCache: Boolean,
            override val articleNeedInfo: ArticleNeedInfo = needInfo,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Channel(
            channelIds = channelIds,
            fetchCount = fetchCount,
            skipCache = skipCache,
            articleNeedInfo = articleNeedInfo,
            isIncludeLimitedAskArticle = isIncludeLimitedAskArticle
        ), IPopular


        /**
         * baseArticleId overrides a member of ILatest; latest requests carry it in place of
         * skipCount.
         */
        data class LatestArticle(
            override val channelIds: List<Long>,
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val skipCache: Boolean,
            override val articleNeedInfo: ArticleNeedInfo = needInfo,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Channel(
            channelIds = channelIds,
            fetchCount = fetchCount,
            skipCache = skipCache,
            articleNeedInfo = articleNeedInfo,
            isIncludeLimitedAskArticle = isIncludeLimitedAskArticle
        ), ILatest
    }

    /**
     * Has no ids and no articleNeedInfo; it selects by categories instead, and its only leaf is a
     * latest request.
     */
    sealed class FollowedChannel private constructor(
        fetchCount: Int,
        skipCache: Boolean,
        open val categories: List<ChannelCategory>,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(
        fetchCount = fetchCount,
        skipCache = skipCache
    ) {
        /**
         * Leaving out categories uses the shared six-entry channelCategories list.
         */
        data class LatestArticle(
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val skipCache: Boolean,
            override val categories: List<ChannelCategory> = channelCategories,
            override val isIncludeLimitedAskArticle: Boolean
        ) : ForumRequest.FollowedChannel(
            fetchCount = fetchCount,
            skipCache = skipCache,
            categories = categories,
            isIncludeLimitedAskArticle = isIncludeLimitedAskArticle
        ), ILatest
    }

    /**
     * Sits directly under ForumRequest with no group; skipCount here is its own property, not an
     * IPopular override.
     */
    data class Bookmark(
        val skipCount: Int,
        override val fetchCount: Int,
        override val skipCache: Boolean,
        val articleNeedInfo: ArticleNeedInfo = needInfo,
        val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(
        fetchCount = fetchCount,
        skipCache = skipCache
    )

    /**
     * Both defaults are built once, on first use, and shared by every request that omits the
     * argument. Data-class equality compares properties, so two requests that took the default are
     * equal on that field because it is the same object.
     */
    companion object {
        /**
         * 需要的欄位
         */
        private val needInfo: ArticleNeedInfo by lazy {
            // Starts with setIsNeedAll(false) and adds fourteen entries; since the one instance is
            // shared, any change to it would be seen by every request that took the default.
            return@lazy ArticleNeedInfo()
                .setIsNeedAll(false)
                .apply {
                    // The fields of an article that the forum list shows (see the repository
                    // Article's toArticle mappings).
                    addAll(
                        listOf(
                            ArticleNeedInfo.NeedInfo.Title,
                            ArticleNeedInfo.NeedInfo.ContentImage,
                            ArticleNeedInfo.NeedInfo.ContentVideoUrl,
                            ArticleNeedInfo.NeedInfo.StockTags,
                            ArticleNeedInfo.NeedInfo.SourceUrl,
                            ArticleNeedInfo.NeedInfo.IsLikedAndIsDisliked,
                            ArticleNeedInfo.NeedInfo.IsCollected,
                            ArticleNeedInfo.NeedInfo.IsFollowedAuthor,
                            ArticleNeedInfo.NeedInfo.AuthorInfo,
                            ArticleNeedInfo.NeedInfo.AuthorInfoLevel,
                            ArticleNeedInfo.NeedInfo.LikeCount,
                            ArticleNeedInfo.NeedInfo.ReplyCount,
                            ArticleNeedInfo.NeedInfo.RetweetCount,
                            ArticleNeedInfo.NeedInfo.ClickCount
                        )
                    )
                }
        }

        /**
         * 取得時，要從哪幾個類別挑選
         */
        private val channelCategories: List<ChannelCategory> by lazy {
            // Six categories in a read-only list, shared by every FollowedChannel.LatestArticle
            // that omits categories.
            return@lazy listOf(
                ChannelCategory.Stock,
                ChannelCategory.HK,
                ChannelCategory.Industry,
                ChannelCategory.SubIndustry,
                ChannelCategory.AbroadStock,
                ChannelCategory.AHStocks
            )
        }
    }
}

/**
 * Called by the use case's invoke before fetching articles. It adds no defaults or checks, so
 * values such as a fetchCount of 0 or an empty id list pass through as given.
 */
internal fun ForumRequest.toRepositoryRequest(): RepositoryForumRequest {
    return when (this) {
        is ForumRequest.Stock.PopularArticle -> {
            // Arguments are positional and follow this order: ids, paging value, fetchCount,
            // articleNeedInfo, skipCache, limited-ask flag. skipCount and fetchCount are both Int,
            // so swapping them would compile and send the wrong values.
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
            // No articleNeedInfo here; categories takes its slot, between fetchCount and
            // skipCache.
            RepositoryForumRequest.FollowedChannel.LatestArticle(
                baseArticleId,
                fetchCount,
                categories,
                skipCache,
                isIncludeLimitedAskArticle
            )
        }
        is ForumRequest.Bookmark -> {
            // Bookmark has no ids, so skipCount comes first.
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
            // Same order as the Stock latest branch, with channel ids and baseArticleId.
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
