/*
 * Declares the club forum's suspending calls on the ocean service: reading a club's posts,
 * managers and announcements, and reporting, deleting, bookmarking and pinning single posts. Each
 * call gives a Kotlin Result holding the service's response or a failure.
 */
package com.privovio.community.source.remote.service.ocean

import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.club.AnnouncementListResponse
import com.privovio.backend2.ocean.service.api.club.IsCreateOrUpdateSuccessResponse
import com.privovio.backend2.ocean.service.api.club.IsRemoveAnnouncementSuccessResponse
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getsinglearticle.GetSingleArticleResponseBody
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.community.variable.forum.ImpeachReason

/** The club forum's data on the "ocean" service: a club's posts, managers and announcements. */
interface OceanDataSource {

    /** A page of club [channelId]'s posts older than [baseArticleId], newest first. */
    suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse>

    suspend fun getManagerList(channelId: Long): Result<GetManagerList>

    suspend fun getSingleArticle(articleId: Long): Result<GetSingleArticleResponseBody>

    /**
     * Reports the post, with reason as the cause.
     */
    suspend fun impeachArticle(articleId: Long, reason: ImpeachReason): Result<SuccessResult>

    /**
     * Deletes a single post by its id; the answer is a SuccessResult, as for reporting and
     * bookmarking.
     */
    suspend fun deleteArticle(articleId: Long): Result<SuccessResult>

    suspend fun isJoinedClub(channelId: Long): Result<HasJoinedClubComplete>

    /**
     * isBookmark gives the state to set for the post.
     */
    suspend fun updateBookmarkPost(articleId: Long, isBookmark: Boolean): Result<SuccessResult>

    /**
     * Takes articleId, isPinned, channelId, while removeAnnouncement takes isPinned, channelId,
     * articleId; named arguments keep the two from being mixed up.
     */
    suspend fun createOrUpdateAnnouncement(
        articleId: Long,
        isPinned: Boolean,
        channelId: Long
    ): Result<IsCreateOrUpdateSuccessResponse>

    suspend fun getAllAnnouncement(channelId: Long): Result<AnnouncementListResponse>

    suspend fun removeAnnouncement(
        isPinned: Boolean,
        channelId: Long,
        articleId: Long
    ): Result<IsRemoveAnnouncementSuccessResponse>
}
