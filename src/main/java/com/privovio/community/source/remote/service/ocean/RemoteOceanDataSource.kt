/*
 * Implements OceanDataSource by handing each call to the injected OceanWeb client and returning
 * that client's Result as is, with no mapping or error handling of its own. Most methods only
 * rename arguments or fix one extra argument to a constant. getManagerList and getSingleArticle
 * first build the set of fields to request. The client is the class's only state, so the methods
 * can be called in any order.
 */
package com.privovio.community.source.remote.service.ocean

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.club.AnnouncementListResponse
import com.privovio.backend2.ocean.service.api.club.IsCreateOrUpdateSuccessResponse
import com.privovio.backend2.ocean.service.api.club.IsRemoveAnnouncementSuccessResponse
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getsinglearticle.GetSingleArticleResponseBody
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.ChannelInfoOption
import com.privovio.backend2.ocean.service.api.variable.ChannelNeedInfo
import com.privovio.backend2.ocean.service.api.variable.Relation
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.community.variable.forum.ImpeachReason

class RemoteOceanDataSource(private val oceanWeb: OceanWeb) : OceanDataSource {
    override suspend fun getForumPage(
        channelId: Long,
        baseArticleId: Long,
        fetchCount: Int,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse> {
        // The paging base article id is sent as the session argument. The single channel is
        // wrapped in a one-element list, and includeLimitedDisplay is always false, so callers of
        // this method can never ask for limited-display articles.
        return oceanWeb.getChannelLatestArticle(
            session = baseArticleId,
            takeCount = fetchCount,
            includeLimitedDisplay = false,
            channelIds = listOf(channelId),
            articleInfo = needInfo
        )
    }

    override suspend fun getManagerList(channelId: Long): Result<GetManagerList> {
        // A new ChannelNeedInfo is built on each call with thirteen member options. It is passed
        // to the client as channelInfoOption, so the requested member fields are fixed here rather
        // than chosen by the caller.
        val needInfo = ChannelNeedInfo().apply {
            add(ChannelInfoOption.Member.Image)
            add(ChannelInfoOption.Member.IsFollowed)
            add(ChannelInfoOption.Member.Description)
            add(ChannelInfoOption.Member.DiamondInfo)
            add(ChannelInfoOption.Member.FansCount)
            add(ChannelInfoOption.Member.LikeCount)
            add(ChannelInfoOption.Member.ArticleCount)
            add(ChannelInfoOption.Member.LevelInfo)
            add(ChannelInfoOption.Member.AnswersCount)
            add(ChannelInfoOption.Member.AttentionCount)
            add(ChannelInfoOption.Member.MemberRegisterTime)
            add(ChannelInfoOption.Member.EvaluationInfo)
            add(ChannelInfoOption.Member.ViewerClubInfo)
        }
        return oceanWeb.getManagerList(
            channelId = channelId,
            channelInfoOption = needInfo
        )
    }

    override suspend fun getSingleArticle(articleId: Long): Result<GetSingleArticleResponseBody> {
        // Builds a new ArticleNeedInfo on each call from a fixed list of nineteen options. These
        // cover content, author details, the viewer's like, collect and follow state, and the
        // counters. Adding or removing an entry here changes the request for every caller of
        // getSingleArticle.
        val needInfo = ArticleNeedInfo().apply {
            addAll(
                listOf(
                    ArticleNeedInfo.NeedInfo.Title,
                    ArticleNeedInfo.NeedInfo.ContentImage,
                    ArticleNeedInfo.NeedInfo.ContentVideoUrl,
                    ArticleNeedInfo.NeedInfo.ArticleFrom,
                    ArticleNeedInfo.NeedInfo.StockTags,
                    ArticleNeedInfo.NeedInfo.SourceUrl,
                    ArticleNeedInfo.NeedInfo.IsLikedAndIsDisliked,
                    ArticleNeedInfo.NeedInfo.IsCollected,
                    ArticleNeedInfo.NeedInfo.IsFollowedAuthor,
                    ArticleNeedInfo.NeedInfo.AuthorInfo,
                    ArticleNeedInfo.NeedInfo.AuthorInfoLevel,
                    ArticleNeedInfo.NeedInfo.AuthorInfoDiamond,
                    ArticleNeedInfo.NeedInfo.LocationChannelInfo,
                    ArticleNeedInfo.NeedInfo.TipInfo,
                    ArticleNeedInfo.NeedInfo.LikeCount,
                    ArticleNeedInfo.NeedInfo.DislikeCount,
                    ArticleNeedInfo.NeedInfo.ReplyCount,
                    ArticleNeedInfo.NeedInfo.RetweetCount,
                    ArticleNeedInfo.NeedInfo.ClickCount
                )
            )
        }
        // The article id is sent under the client's showId parameter name.
        return oceanWeb.getSingleArticle(
            showId = articleId,
            articleNeedInfo = needInfo
        )
    }

    override suspend fun impeachArticle(
        articleId: Long,
        reason: ImpeachReason
    ): Result<SuccessResult> {
        // Only the reason's message text reaches the client, not the ImpeachReason value itself.
        return oceanWeb.impeachArticle(
            articleId = articleId,
            reason = reason.message
        )
    }

    override suspend fun deleteArticle(articleId: Long): Result<SuccessResult> {
        return oceanWeb.deleteArticle(articleId)
    }

    override suspend fun isJoinedClub(channelId: Long): Result<HasJoinedClubComplete> {
        // The relation is always Relation.AllClub, so callers cannot pick another relation through
        // this method.
        return oceanWeb.isJoinedClub(
            channelId = channelId,
            relation = Relation.AllClub
        )
    }

    override suspend fun updateBookmarkPost(
        articleId: Long,
        isBookmark: Boolean
    ): Result<SuccessResult> {
        // Bookmarking is carried out through the collect-state call, with isBookmark passed
        // straight through as isCollect.
        return oceanWeb.changeCollectArticleState(
            articleId = articleId,
            isCollect = isBookmark
        )
    }

    override suspend fun createOrUpdateAnnouncement(
        articleId: Long,
        isPinned: Boolean,
        channelId: Long
    ): Result<IsCreateOrUpdateSuccessResponse> {
        // isPinned is sent as overwrite. This method takes articleId before channelId, while
        // removeAnnouncement takes isPinned first and articleId last. Callers that pass these
        // values by position must follow each signature separately.
        return oceanWeb.createOrUpdateAnnouncement(
            channelId = channelId,
            articleId = articleId,
            overwrite = isPinned
        )
    }

    override suspend fun getAllAnnouncement(channelId: Long): Result<AnnouncementListResponse> {
        return oceanWeb.getAllAnnouncements(channelId = channelId)
    }

    override suspend fun removeAnnouncement(
        isPinned: Boolean,
        channelId: Long,
        articleId: Long
    ): Result<IsRemoveAnnouncementSuccessResponse> {
        // The same isPinned-to-overwrite mapping as in createOrUpdateAnnouncement is used here,
        // with named arguments so that the differing parameter order cannot swap the ids.
        return oceanWeb.removeAnnouncements(
            channelId = channelId,
            articleId = articleId,
            overwrite = isPinned
        )
    }
}
