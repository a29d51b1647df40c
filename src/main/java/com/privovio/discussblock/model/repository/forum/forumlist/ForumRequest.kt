/*
 * Describes, as a closed hierarchy of immutable values, each kind of forum article-list fetch: by
 * stock, by channel, by followed channels, or bookmarks. Each leaf is a data class, so requests
 * compare and hash by value. Every leaf forwards fetchCount and skipCache up to ForumRequest.
 * Paging is either an offset (skipCount, on popular and bookmark requests) or an anchor article
 * (baseArticleId, on latest requests).
 */
package com.privovio.discussblock.model.repository.forum.forumlist

import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.discussblock.model.vo.ChannelCategory

/**
 * Because the class is sealed, a when over a ForumRequest can cover every leaf with no else
 * branch. Each data subclass overrides fetchCount and skipCache, so reading them through this type
 * returns the leaf's values.
 */
sealed class ForumRequest(
    open val fetchCount: Int,
    open val skipCache: Boolean
) {

    /**
     * Targets stocks by String ids. fetchCount and skipCache are plain constructor parameters
     * here, passed straight through to ForumRequest.
     */
    sealed class Stock(
        open val stockIds: List<String>,
        fetchCount: Int,
        open val articleNeedInfo: ArticleNeedInfo,
        skipCache: Boolean,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(fetchCount, skipCache) {

        /**
         * Pages by offset. skipCount overrides a property declared by IPopular.
         */
        data class PopularArticle(
            override val stockIds: List<String>,
            override val skipCount: Int,
            override val fetchCount: Int,
            override val articleNeedInfo: ArticleNeedInfo,
            override val skipCache: Boolean,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Stock(
            stockIds,
            fetchCount,
            articleNeedInfo,
            skipCache,
            isIncludeLimitedAskArticle
        ), IPopular

        /**
         * Pages from an anchor. baseArticleId overrides a property declared by ILatest.
         */
        data class LatestArticle(
            override val stockIds: List<String>,
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val articleNeedInfo: ArticleNeedInfo,
            override val skipCache: Boolean,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Stock(
            stockIds,
            fetchCount,
            articleNeedInfo,
            skipCache,
            isIncludeLimitedAskArticle
        ), ILatest

    }

    /**
     * Same shape as Stock, except that channels are identified by Long ids rather than String ids.
     */
    sealed class Channel(
        open val channelIds: List<Long>,
        fetchCount: Int,
        open val articleNeedInfo: ArticleNeedInfo,
        skipCache: Boolean,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(fetchCount, skipCache) {

        data class PopularArticle(
            override val channelIds: List<Long>,
            override val skipCount: Int,
            override val fetchCount: Int,
            override val articleNeedInfo: ArticleNeedInfo,
            override val skipCache: Boolean,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Channel(
            channelIds,
            fetchCount,
            articleNeedInfo,
            skipCache,
            isIncludeLimitedAskArticle
        ), IPopular

        data class LatestArticle(
            override val channelIds: List<Long>,
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val articleNeedInfo: ArticleNeedInfo,
            override val skipCache: Boolean,
            override val isIncludeLimitedAskArticle: Boolean
        ) : Channel(
            channelIds,
            fetchCount,
            articleNeedInfo,
            skipCache,
            isIncludeLimitedAskArticle
        ), ILatest
    }

    /**
     * Carries no target ids or articleNeedInfo; it is scoped by categories instead.
     */
    sealed class FollowedChannel(
        fetchCount: Int,
        open val categories: List<ChannelCategory>,
        skipCache: Boolean,
        open val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(fetchCount, skipCache) {

        /**
         * The only FollowedChannel variant, so latest-style anchor paging is the only paging
         * available for it.
         */
        data class LatestArticle(
            override val baseArticleId: Long,
            override val fetchCount: Int,
            override val categories: List<ChannelCategory>,
            override val skipCache: Boolean,
            override val isIncludeLimitedAskArticle: Boolean
        ) : FollowedChannel(
            fetchCount,
            categories,
            skipCache,
            isIncludeLimitedAskArticle
        ), ILatest
    }

    /**
     * Pages by skipCount like the popular variants, but implements neither IPopular nor ILatest.
     */
    data class Bookmark(
        val skipCount: Int,
        override val fetchCount: Int,
        val articleNeedInfo: ArticleNeedInfo,
        override val skipCache: Boolean,
        val isIncludeLimitedAskArticle: Boolean
    ) : ForumRequest(fetchCount, skipCache)
}
