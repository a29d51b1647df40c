/*
 * Keeps the user's local changes to channels and articles (follow, bookmark, like, delete and
 * reply count) as maps in an optional disk cache. Each map has its own key built from the user's
 * guid. Every setter reads the whole map, changes one entry and writes the whole map back with a
 * 5-minute expiry. getModifyData reads all five maps into one ModifyData. A null cache or a
 * missing entry reads as an empty map, and writes to a null cache are dropped.
 */
package com.privovio.discussblock.model.repository.usermodify

import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.GenericOf
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import java.util.concurrent.TimeUnit

/**
 * Responsible for access channel or article data modify behavior data
 *
 * use disk cache to store expirable data
 */
class UserModifyRepositoryImpl(
    private val diskCache: DiskCache?,
    user: User
) : UserModifyRepository {
    /**
     * The keys include user.guid, so each user's changes are stored apart from other users'
     * changes.
     */
    private val channelFollowKey = CacheKey.ChannelFollow.getCacheKey(user.guid)
    private val articleBookmarkKey = CacheKey.ArticleBookmark.getCacheKey(user.guid)
    private val articleLikeKey = CacheKey.ArticleLike.getCacheKey(user.guid)
    private val articleDeleteKey = CacheKey.ArticleDelete.getCacheKey(user.guid)
    private val articleReplyCountKey = CacheKey.ArticleReplyCount.getCacheKey(user.guid)

    /**
     * Each field triggers its own cache read, so the five maps are loaded separately.
     */
    override fun getModifyData(): ModifyData {
        return ModifyData(
            channelFollowState = getChannelFollowState(),
            articleBookmarkState = getArticleBookmarkState(),
            articleLikeState = getArticleLikeState(),
            articleDeleteState = getArticleDeleteState(),
            articleReplyCountState = getArticleReplyCountState()
        )
    }

    override fun setChannelFollowState(channelId: Long, isFollow: Boolean) {
        // This is a read-modify-write; for example, a stored {1: true} followed by
        // setChannelFollowState(2, false) stores {1: true, 2: false}.
        val dataCache = getChannelFollowState().toMutableMap()
        dataCache[channelId] = isFollow
        putLongBooleanMap(channelFollowKey, dataCache.toMap())
    }

    override fun setArticleBookmarkState(articleId: Long, isBookmark: Boolean) {
        val dataCache = getArticleBookmarkState().toMutableMap()
        dataCache[articleId] = isBookmark
        putLongBooleanMap(articleBookmarkKey, dataCache.toMap())
    }

    override fun setArticleLikeState(articleId: Long, isLike: Boolean) {
        val dataCache = getArticleLikeState().toMutableMap()
        dataCache[articleId] = isLike
        putLongBooleanMap(articleLikeKey, dataCache.toMap())
    }

    /**
     * Deletion only ever records true, and no method here removes or clears that mark.
     */
    override fun setArticleDelete(articleId: Long) {
        val dataCache = getArticleDeleteState().toMutableMap()
        dataCache[articleId] = true
        putLongBooleanMap(articleDeleteKey, dataCache.toMap())
    }

    /**
     * The count is stored as an absolute value rather than an increment, so each call replaces the
     * earlier count for that article.
     */
    override fun setArticleReplyCount(articleId: Long, nowCount: Int) {
        val dataCache = getArticleReplyCountState().toMutableMap()
        dataCache[articleId] = nowCount
        putLongIntMap(articleReplyCountKey, dataCache.toMap())
    }

    private fun getChannelFollowState(): Map<Long, Boolean> {
        return getLongBooleanMap(channelFollowKey)
    }

    private fun getArticleBookmarkState(): Map<Long, Boolean> {
        return getLongBooleanMap(articleBookmarkKey)
    }

    private fun getArticleLikeState(): Map<Long, Boolean> {
        return getLongBooleanMap(articleLikeKey)
    }

    private fun getArticleDeleteState(): Map<Long, Boolean> {
        return getLongBooleanMap(articleDeleteKey)
    }

    private fun getArticleReplyCountState(): Map<Long, Int> {
        return getLongIntMap(articleReplyCountKey)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getLongBooleanMap(cacheKey: String): Map<Long, Boolean> {
        // A null cache or no stored map gives an empty map, so the setters start from an empty map
        // in that case.
        return (diskCache?.getExpirable(cacheKey, boolTypeOfMap) as Map<Long, Boolean>?)
            ?: kotlin.run { emptyMap() }
    }

    private fun putLongBooleanMap(cacheKey: String, map: Map<Long, Boolean>) {
        // Every write stores the whole map with a fresh 5-minute lifetime, so all entries in a map
        // expire together unless some entry is written again.
        diskCache?.putExpirable(cacheKey, map, boolTypeOfMap, 5, TimeUnit.MINUTES)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getLongIntMap(cacheKey: String): Map<Long, Int> {
        return (diskCache?.getExpirable(cacheKey, intTypeOfMap) as Map<Long, Int>?)
            ?: kotlin.run { emptyMap() }
    }

    private fun putLongIntMap(cacheKey: String, map: Map<Long, Int>) {
        diskCache?.putExpirable(cacheKey, map, intTypeOfMap, 5, TimeUnit.MINUTES)
    }

    /**
     * These type descriptors are passed to both getExpirable and putExpirable so reads and writes
     * use the same map type; they are created lazily once and shared by all instances.
     */
    private companion object {
        private val boolTypeOfMap: GenericOf by lazy {
            GenericOf(Map::class.java, Long::class.java, Boolean::class.java)
        }

        private val intTypeOfMap: GenericOf by lazy {
            GenericOf(Map::class.java, Long::class.java, Int::class.java)
        }
    }
}
