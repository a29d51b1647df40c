/*
 * Declares, as one interface, the suspend calls through which the app reads and changes forum
 * data: articles, comments, reactions, votes, notifications, follows, blocks, subscriptions,
 * rankings, ratings, and groups with their boards and members. Every member is a suspend function
 * that returns a kotlin.Result, so callers must run it inside a coroutine and check the returned
 * value for success or failure. Many features come in two families. The older one keys on Long
 * article ids and comment indexes, and the V2 one mostly keys on a String id. Deprecated members
 * point through ReplaceWith to their V2 successor, and the interface itself imposes no order of
 * calls.
 */
package com.privovio.backend2.forumocean.service

import com.privovio.backend2.forumocean.service.api.article.ExchangeCount
import com.privovio.backend2.forumocean.service.api.article.create.CreateArticleResponseBody
import com.privovio.backend2.forumocean.service.api.article.create.variable.Content
import com.privovio.backend2.forumocean.service.api.article.createpersonal.CreatePersonalArticleResponseBody
import com.privovio.backend2.forumocean.service.api.article.createquestion.CreateQuestionResponseBody
import com.privovio.backend2.forumocean.service.api.article.getbanstate.GetBanStateResponseBody
import com.privovio.backend2.forumocean.service.api.article.update.IUpdateArticleHelper
import com.privovio.backend2.forumocean.service.api.channel.channelname.IChannelNameBuilder
import com.privovio.backend2.forumocean.service.api.channel.getmemberstatistics.GetMemberStatisticsResponseBody
import com.privovio.backend2.forumocean.service.api.chatroom.GetUncheckChatRoomCountResponse
import com.privovio.backend2.forumocean.service.api.columnist.GetColumnistVipGroupResponse
import com.privovio.backend2.forumocean.service.api.comment.create.CreateCommentResponseBody
import com.privovio.backend2.forumocean.service.api.comment.create.CreateCommentResponseBodyV2
import com.privovio.backend2.forumocean.service.api.comment.update.IUpdateCommentHelper
import com.privovio.backend2.forumocean.service.api.group.create.CreateGroupResponseBody
import com.privovio.backend2.forumocean.service.api.group.getapprovals.GroupPendingApproval
import com.privovio.backend2.forumocean.service.api.group.getmember.GroupMember
import com.privovio.backend2.forumocean.service.api.group.getmemberjoinanygroups.GetMemberJoinAnyGroupsResponseBody
import com.privovio.backend2.forumocean.service.api.group.update.UpdateGroupRequestBody
import com.privovio.backend2.forumocean.service.api.group.v2.Admins
import com.privovio.backend2.forumocean.service.api.group.v2.Approval
import com.privovio.backend2.forumocean.service.api.group.v2.AvailableBoardIds
import com.privovio.backend2.forumocean.service.api.group.v2.Board
import com.privovio.backend2.forumocean.service.api.group.v2.BoardManipulation
import com.privovio.backend2.forumocean.service.api.group.v2.BoardSingle
import com.privovio.backend2.forumocean.service.api.group.v2.Group
import com.privovio.backend2.forumocean.service.api.group.v2.GroupManipulation
import com.privovio.backend2.forumocean.service.api.group.v2.GroupMember2
import com.privovio.backend2.forumocean.service.api.group.v2.JoinGroupRequest
import com.privovio.backend2.forumocean.service.api.group.v2.MemberRoles
import com.privovio.backend2.forumocean.service.api.group.v2.PendingRequests
import com.privovio.backend2.forumocean.service.api.group.v2.PushType
import com.privovio.backend2.forumocean.service.api.group.v2.Role
import com.privovio.backend2.forumocean.service.api.notify.get.GetNotifyResponseBody
import com.privovio.backend2.forumocean.service.api.notify.getcount.GetNotifyCountResponseBody
import com.privovio.backend2.forumocean.service.api.notifysetting.NotifyPushSetting
import com.privovio.backend2.forumocean.service.api.official.get.OfficialChannelInfo
import com.privovio.backend2.forumocean.service.api.officialsubscriber.getofficialsubscribedcount.GetOfficialSubscribedCountResponseBody
import com.privovio.backend2.forumocean.service.api.officialsubscriber.getsubscribedcount.GetSubscribedCountResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getcommodityrank.GetCommodityRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getexpertmemberrank.GetExpertMemberRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getfansmemberrank.FansMemberRankResponseBody
import com.privovio.backend2.forumocean.service.api.rank.getsolutionexpertrank.SolutionExpertRankResponseBody
import com.privovio.backend2.forumocean.service.api.rating.MemberRatingCounter
import com.privovio.backend2.forumocean.service.api.rating.OthersRatingComment
import com.privovio.backend2.forumocean.service.api.rating.RatingComment
import com.privovio.backend2.forumocean.service.api.rating.ReviewRequest
import com.privovio.backend2.forumocean.service.api.relationship.getdonate.DonateInfo
import com.privovio.backend2.forumocean.service.api.relationship.getrelationshipwithme.RelationshipWithMe
import com.privovio.backend2.forumocean.service.api.schemas.v2.RecommendedClubsResponse
import com.privovio.backend2.forumocean.service.api.support.ChannelIdAndMemberId
import com.privovio.backend2.forumocean.service.api.support.SearchMembersResponseBody
import com.privovio.backend2.forumocean.service.api.variable.request.GroupPosition
import com.privovio.backend2.forumocean.service.api.variable.request.ReactionType
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.MediaType
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GetAllChatRoomResponse
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GetGroupBoardArticlesResponse
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.group.GetGroupAllLatestArticlesResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.promoted.GetPromotedArticlesResponse
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.promoted.PromotedArticleResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.recommendations.GetRecommendationResponse
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.spacepin.GetSpaceBoardPinArticlesResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.commentresponse.CommentResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.commentresponse.CommentResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.commentresponse.GetCommentsResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.groupresponse.GroupResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.interactive.MemberEmojis
import com.privovio.backend2.forumocean.service.api.variable.response.interactive.ReactionInfo
import com.privovio.backend2.forumocean.service.api.vote.get.VoteInfo
import com.privovio.backend2.ocean.service.api.getevaluationlist.SortType

import kotlin.Result
import kotlin.Unit

/**
 * 控制鑫社團 API
 */
interface ForumOceanWeb {

    /**
     * Per its deprecation note, comment reports should go through createReportV2, while article
     * reports still use this call. A null commentId leaves the report with an article id alone.
     * deleteReport takes the same articleId and nullable commentId pair.
     */
    @Deprecated("檢舉留言請使用createReportV2，檢舉主文仍暫時使用這個，待服務實作後遷移")
    suspend fun createReport(
        articleId: Long,
        reasonType: Int,
        commentId: Long?
    ): Result<Unit>

    /**
     * This is the only call here whose success value is a plain String; the signature does not say
     * what that string holds.
     */
    suspend fun reviewUser(
        request: ReviewRequest
    ): Result<String>

    /**
     * Paired with unblock below. The member ids involved can be listed afterwards through
     * getBlockingList and getBlockers.
     */
    suspend fun block(
        memberId: Long
    ): Result<Unit>

    suspend fun unblock(
        memberId: Long
    ): Result<Unit>

    /**
     * Paired with unfollow. The resulting lists of ids come back from getFollowingList and
     * getFollowers, both paged by offset and fetch.
     */
    suspend fun follow(
        memberId: Long
    ): Result<Unit>

    suspend fun unfollow(
        memberId: Long
    ): Result<Unit>

    /**
     * The choice is sent as an Int index, so its meaning depends on the option order the article
     * carries. getCurrentVote reads back the tallies as a list of VoteInfo.
     */
    suspend fun createVote(
        articleId: Long,
        optionIndex: Int,
    ): Result<Unit>

    suspend fun getCurrentVote(
        articleId: Long
    ): Result<List<VoteInfo>>

    /**
     * Its replacement, deleteArticleV2, keys on a String id rather than a Long, so a caller that
     * switches must supply the id in that form.
     */
    @Deprecated("待服務實作完成，使用deleteArticleV2")
    suspend fun deleteArticle(
        articleId: Long,
    ): Result<Unit>

    /**
     * This call is separate from deleteArticle and deleteArticleV2 and takes the same Long article
     * id. The signature alone does not show how the outcomes differ.
     */
    suspend fun unsendArticle(
        articleId: Long
    ): Result<Unit>

    /**
     * The content type narrows what can be sent. PersonalArticle and Question each have their own
     * create call, createGroupArticle takes Content.Article.General with a board id, and
     * createArticle accepts any Content.Article.
     */
    suspend fun createPersonalArticle(
        body: Content.PersonalArticle
    ): Result<CreatePersonalArticleResponseBody>

    suspend fun createQuestion(
        body: Content.Question
    ): Result<CreateQuestionResponseBody>

    /**
     * 對文章留言
     */
    @Deprecated(
        "請使用createCommentV2",
        ReplaceWith("createCommentV2")
    )
    /**
     * The V2 replacement drops the untyped position argument, takes a String id instead of a Long,
     * and returns a nullable body. Callers moving over must therefore handle a successful Result
     * that holds null.
     */
    suspend fun createComment(
        articleId: Long,
        text: String,
        multiMedia: List<MediaType>,
        position: Any?,
    ): Result<CreateCommentResponseBody>

    /**
     * 對文章留言V2
     * @param id 文章ID
     */
    suspend fun createCommentV2(
        id: String,
        text: String,
        multiMedia: List<MediaType>
    ): Result<CreateCommentResponseBodyV2?>

    suspend fun getExchangeCount(memberId: Long): Result<ExchangeCount>

    /**
     * 依頻道取得文章
     */
    suspend fun getChannelsArticleByWeight(
        channelNameBuilderList: List<IChannelNameBuilder>,
        count: Int
    ): Result<List<ArticleResponseBody.UnknownArticleResponseBody>>

    /**
     * 依頻道從指定權重開始取得文章
     */
    suspend fun getChannelsArticleByWeight(
        channelNameBuilderList: List<IChannelNameBuilder>,
        weight: Long,
        count: Int
    ): Result<List<ArticleResponseBody.UnknownArticleResponseBody>>

    /**
     * The change set is passed as an IUpdateArticleHelper rather than as fields. updateComment
     * follows the same shape with IUpdateCommentHelper.
     */
    suspend fun updateArticle(
        articleId: Long,
        updateHelper: IUpdateArticleHelper
    ): Result<Unit>

    /**
     * The old form addresses a comment by article id plus comment index. deleteCommentV2 needs
     * only a single String comment id.
     */
    @Deprecated(
        "請使用deleteCommentV2",
        ReplaceWith("deleteCommentV2")
    )
    suspend fun deleteComment(
        articleId: Long,
        commentIndex: Long
    ): Result<Unit>

    /**
     * 刪除留言
     */
    suspend fun deleteCommentV2(
        commentId: String
    ): Result<Unit>

    /**
     * This call and the three deprecated reaction calls after it collapse into createReaction and
     * deleteReaction. Those take one String id in place of the Long article id or
     * article-and-index pair used here.
     */
    @Deprecated(
        "請使用createReaction",
        ReplaceWith("createReaction")
    )
    suspend fun createArticleReaction(
        articleId: Long,
        type: ReactionType
    ): Result<Unit>

    @Deprecated(
        "請使用deleteReaction",
        ReplaceWith("deleteReaction")
    )
    /**
     * Removing a reaction takes no ReactionType, unlike creating one, so the call is keyed only by
     * the target.
     */
    suspend fun deleteArticleReaction(
        articleId: Long
    ): Result<Unit>

    @Deprecated(
        "請使用createReaction",
        ReplaceWith("createReaction")
    )
    /**
     * This form addresses a comment by article id and index. Its replacement, createReaction,
     * takes a single String id and a ReactionType.
     */
    suspend fun reactionComment(
        articleId: Long,
        commentIndex: Long,
        reactionType: ReactionType
    ): Result<Unit>

    @Deprecated(
        "請使用deleteReaction",
        ReplaceWith("deleteReaction")
    )
    suspend fun removeReactionComment(
        articleId: Long,
        commentIndex: Long
    ): Result<Unit>

    /**
     * This getter and the six after it each return one ArticleResponseBody subtype, so a caller
     * had to know the article's kind beforehand. getArticleV2 returns one ArticleResponseBodyV2
     * for any kind.
     */
    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.GeneralArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getQuestionArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.QuestionArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getNewsArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.NewsArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getSharedArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.SharedArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getSignalArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.SignalArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getUnknownArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.UnknownArticleResponseBody>

    @Deprecated(
        "請使用getArticleV2",
        ReplaceWith("getArticleV2")
    )
    suspend fun getPersonalArticle(
        articleId: Long,
    ): Result<ArticleResponseBody.PersonalArticleResponseBody>

    /**
     * Unlike most V2 calls, this one still keys on a Long article id. getCommentV2, for example,
     * takes the article id as a String.
     */
    suspend fun getArticleV2(
        articleId: Long,
    ): Result<ArticleResponseBodyV2>

    /**
     * 取得留言
     */
    @Deprecated(
        "請使用getCommentV2",
        ReplaceWith("getCommentV2")
    )
    /**
     * The V2 form pages by a nullable start comment index and a nullable fetch, in place of a
     * comment id and offset count. It returns a GetCommentsResponseBody wrapper rather than a bare
     * list.
     */
    suspend fun getComment(
        articleId: Long,
        commentId: Long?,
        offsetCount: Int?,
    ): Result<List<CommentResponseBody>>

    suspend fun getCommentV2(
        articleId: String,
        startCommentIndex: Long?,
        fetch: Int?,
    ): Result<GetCommentsResponseBody>

    suspend fun getUserNotifySetting(): Result<List<NotifyPushSetting>>

    /**
     * notifyType may be null. subType defaults to an empty string when omitted, while passing null
     * explicitly sends null instead. One call carries a single enable flag for that type and
     * subtype.
     */
    suspend fun setNotifySetting(
        notifyType: String?,
        subType: String? = "",
        enable: Boolean
    ): Result<Unit>

    /**
     * Returns the same NotifyPushSetting shape as getUserNotifySetting, so the two lists can be
     * compared entry by entry.
     */
    suspend fun getPushDefaultSetting(): Result<List<NotifyPushSetting>>

    /**
     * offsetCount defaults to 5 when the caller gives only updateTime. For example, getNotify(t)
     * asks for up to 5 entries.
     */
    suspend fun getNotify(
        updateTime: Long,
        offsetCount: Int = 5
    ): Result<List<GetNotifyResponseBody>>

    /**
     * All three arguments are required and non-null. mergeKey and notifyType are presumably taken
     * from an entry returned by getNotify.
     */
    suspend fun setNotifyRead(
        notifyType: String,
        mergeKey: String,
        isNew: Boolean
    ): Result<Unit>

    /**
     * Paired with resetNotifyCount, which takes no arguments. getUncheckChatRoomCount and
     * resetUncheckChatRoomCount repeat the same get-then-reset pattern for chat rooms.
     */
    suspend fun getNotifyCount(): Result<GetNotifyCountResponseBody>

    suspend fun resetNotifyCount(): Result<Unit>

    suspend fun getMemberJoinAnyGroups(
        memberId: Long
    ): Result<GetMemberJoinAnyGroupsResponseBody>

    /**
     * 搜尋會員
     */
    suspend fun searchMembers(
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<SearchMembersResponseBody>>

    /**
     * 取得會員停權狀態
     */
    suspend fun getBanState(): Result<GetBanStateResponseBody>

    /**
     * The three official-channel lookups differ only in selection: by keyword with paging, by
     * plain paging, or by an explicit id list. All three return OfficialChannelInfo lists.
     */
    suspend fun getOfficialsByKeyWord(
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<OfficialChannelInfo>>

    suspend fun getOfficials(
        offset: Int,
        fetch: Int
    ): Result<List<OfficialChannelInfo>>

    suspend fun getOfficialsByIds(
        officialIds: List<Long>
    ): Result<List<OfficialChannelInfo>>

    /**
     * 取得會員訂閱數
     */
    suspend fun getSubscribedCount(memberId: Long): Result<GetSubscribedCountResponseBody>

    /**
     * This count is keyed by an official id, while getSubscribedCount just above is keyed by a
     * member id. Each returns its own response type.
     */
    suspend fun getOfficialSubscribedCount(officialId: Long): Result<GetOfficialSubscribedCountResponseBody>

    /**
     * 取得專家會員排行
     */
    suspend fun getExpertMemberRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetExpertMemberRankResponseBody>>

    /**
     * The member ids arrive as one String, not a List<Long>, and the signature does not fix how
     * several ids are joined. getSpecificSolutionExpertRank and getSpecificMemberFansRank take the
     * same kind of argument.
     */
    suspend fun getSpecificExpertMemberRank(
        memberIds: String
    ): Result<List<GetExpertMemberRankResponseBody>>

    suspend fun getSolutionExpertRank(
        offset: Int,
        fetch: Int
    ): Result<List<SolutionExpertRankResponseBody>>

    suspend fun getSpecificSolutionExpertRank(
        memberIds: String
    ): Result<List<SolutionExpertRankResponseBody>>

    suspend fun getCommodityRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetCommodityRankResponseBody>>

    /**
     * Shares its parameters and GetCommodityRankResponseBody result with getCommodityRank; only
     * the call chosen differs.
     */
    suspend fun getUSCommodityRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetCommodityRankResponseBody>>

    suspend fun getMemberFansRank(
        offset: Int,
        fetch: Int
    ): Result<List<FansMemberRankResponseBody>>

    suspend fun getSpecificMemberFansRank(
        memberIds: String
    ): Result<List<FansMemberRankResponseBody>>

    /**
     * Works together with unsubscribe and unsubscribeAll. The last of these takes no id at all.
     */
    suspend fun subscribe(
        officialId: Long
    ): Result<Unit>

    suspend fun unsubscribe(
        officialId: Long
    ): Result<Unit>

    /**
     * These two calls map in opposite directions, channel ids to member ids and member ids to
     * channel ids. Both answer with ChannelIdAndMemberId pairs, so results from either can be
     * matched on the same fields.
     */
    suspend fun getMemberIds(
        channelIdList: List<Long>
    ): Result<List<ChannelIdAndMemberId>>

    suspend fun getChannelIds(
        memberIdList: List<Long>
    ): Result<List<ChannelIdAndMemberId>>

    suspend fun unsubscribeAll(): Result<Unit>

    /*
         * 呼叫後端找會員權限用
         */
    suspend fun getRole(
        memberId: Long
    ): Result<Set<com.privovio.backend2.forumocean.service.api.role.Role>>

    /**
     * 呼叫後端獲得會員自己的權限
     */
    suspend fun getRole(): Result<Set<com.privovio.backend2.forumocean.service.api.role.Role>>

    suspend fun isMemberSubscribe(
        memberId: Long
    ): Result<Boolean>

    /**
     * Like getFollowers, getBlockingList and getBlockers, this returns bare Long member ids.
     * Profile details need a further call such as getMemberStatistics.
     */
    suspend fun getFollowingList(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Long>>

    suspend fun getFollowers(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Long>>

    suspend fun getBlockingList(
        offset: Int,
        fetch: Int
    ): Result<List<Long>>

    suspend fun getBlockers(
        offset: Int,
        fetch: Int
    ): Result<List<Long>>

    suspend fun createGroupArticle(
        boardId: Long,
        content: Content.Article.General
    ): Result<CreateArticleResponseBody>

    /**
     * getArticleV2 replaces this group-specific getter as well, so group articles no longer need a
     * call of their own.
     */
    @Deprecated("請使用getArticleV2", ReplaceWith("getArticleV2"))
    suspend fun getGroupArticle(
        articleId: Long
    ): Result<ArticleResponseBody.GroupArticleResponseBody>

    /**
     * Its parameters match the deprecated createComment, including the untyped position. Both
     * point to the same createCommentV2.
     */
    @Deprecated("請使用createCommentV2", ReplaceWith("createCommentV2"))
    suspend fun createGroupArticleComment(
        articleId: Long,
        text: String,
        multiMedia: List<MediaType>,
        position: Any?,
    ): Result<CreateCommentResponseBody>

    /**
     * This call identifies the comment by a Long commentId, whereas deleteComment uses a comment
     * index and deleteCommentV2 a String id.
     */
    suspend fun deleteGroupArticleComment(
        articleId: Long,
        commentId: Long
    ): Result<Unit>

    suspend fun deleteGroupArticle(
        articleId: Long
    ): Result<Unit>

    suspend fun updateComment(
        articleId: Long,
        commentId: Long,
        helper: IUpdateCommentHelper
    ): Result<Unit>

    /**
     * The replacement pages by offset and fetch instead of skipCount and count, and returns one
     * MemberEmojis value instead of a list of ReactionInfo.
     */
    @Deprecated("請使用getReactionDetailV2", ReplaceWith("getReactionDetailV2"))
    suspend fun getArticleReactionDetail(
        articleId: Long,
        reactionTypeList: List<ReactionType>,
        skipCount: Int,
        count: Int
    ): Result<List<ReactionInfo>>

    /**
     * 取得留言表態列表
     * @param id 文章ID
     */
    suspend fun getReactionDetailV2(
        id: String,
        reactions: List<ReactionType>,
        offset: Int,
        fetch: Int
    ): Result<MemberEmojis>

    /**
     * Here a comment is addressed by article id plus commentIndex, and paging uses skipCount and
     * takeCount. getReactionDetailV2 reduces this to a String id with offset and fetch.
     */
    @Deprecated("請使用getReactionDetailV2", ReplaceWith("getReactionDetailV2"))
    suspend fun getReactionDetail(
        articleId: Long,
        commentIndex: Long,
        reactions: List<ReactionType>,
        skipCount: Int,
        takeCount: Int
    ): Result<List<ReactionInfo>>

    /**
     * 取得社團管理員留言
     */
    suspend fun getGroupManagerComments(
        articleId: Long
    ): Result<List<CommentResponseBody>>

    /**
     * 取得未讀聊天室數量
     */
    suspend fun getUncheckChatRoomCount(): Result<GetUncheckChatRoomCountResponse>

    /**
     * 重置未讀聊天室數量
     */
    suspend fun resetUncheckChatRoomCount(): Result<Unit>

    /**
     * 取得會員統計資料
     */
    suspend fun getMemberStatistics(
        memberIdList: List<Long>
    ): Result<List<GetMemberStatisticsResponseBody>>

    /**
     * No paging arguments are taken, so all chat rooms come back in one list.
     */
    suspend fun getAllChatRoom(): Result<List<GetAllChatRoomResponse>>

    suspend fun createArticleInterest(
        articleId: Long
    ): Result<Unit>

    /**
     * A single call creates both plain boards and chat-room boards, chosen by isChatRoom.
     * getAvailableBoardIds filters chat rooms out unless told otherwise.
     */
    suspend fun createGroupBoard(
        groupId: Long,
        isChatRoom: Boolean,
        board: BoardManipulation
    ): Result<Long>

    /**
     * 取得推薦
     */
    suspend fun getRecommendation(
        offset: Int,
        fetch: Int
    ): Result<GetRecommendationResponse>

    /**
     * 創建一則社團
     *
     * @param groupName 社團名稱
     */
    suspend fun createGroup(
        groupName: String
    ): Result<CreateGroupResponseBody>

    /**
     * 取得已加入社團的最新文章
     */
    suspend fun getJoinedClubArticles(
        startWeight: Long? = null,
        articlesNumber: Int? = null
    ): Result<GetGroupAllLatestArticlesResponseBody>

    /**
     * excludeChatroom defaults to true, so getAvailableBoardIds() with no argument leaves
     * chat-room boards out. Pass false to include them.
     */
    suspend fun getAvailableBoardIds(excludeChatroom: Boolean = true): Result<AvailableBoardIds>

    /**
     * 取獨家推薦文章
     */
    suspend fun getPromotedArticles(
        startWeight: Long,
        fetch: Int
    ): Result<GetPromotedArticlesResponse>

    /**
     * Takes no paging, unlike getPromotedArticles, which pages by startWeight and fetch.
     */
    suspend fun getPinPromotedArticles(): Result<List<PromotedArticleResponseBody>>

    /**
     * 取得股票報告ID
     */
    suspend fun getStockReportId(
        date: String,
        brokerId: String,
        stockId: String
    ): Result<Int>

    /**
     * The deprecation note says push level has moved from group to board. This getter and its
     * setter give way to getGroupBoardPushSetting and setGroupBoardPushSetting, keyed by boardId.
     */
    @Deprecated(
        "推播層級已由社團改至看板，請使用getGroupBoardPushSetting",
        ReplaceWith("getGroupBoardPushSetting")
    )
    suspend fun getGroupPushSetting(groupId: Long): Result<PushType>

    @Deprecated(
        "推播層級已由社團改至看板，請使用setGroupBoardPushSetting",
        ReplaceWith("setGroupBoardPushSetting")
    )
    suspend fun setGroupPushSetting(groupId: Long, pushType: PushType): Result<Unit>

    /**
     * Reads and writes the same PushType as the deprecated group-level pair, only per board. A set
     * followed by a get on the same boardId should be read with that type.
     */
    suspend fun getGroupBoardPushSetting(boardId: Long): Result<PushType>

    suspend fun setGroupBoardPushSetting(boardId: Long, pushType: PushType): Result<Unit>

    /**
     * Space-board pinning keys on a String article id. pinArticle and unpinArticle further down
     * take a Long.
     */
    suspend fun pinSpaceBoardArticle(
        articleId: String
    ): Result<Unit>

    suspend fun unpinSpaceBoardArticle(
        articleId: String
    ): Result<Unit>

    suspend fun getSpaceBoardPinArticles(
        boardId: Long
    ): Result<GetSpaceBoardPinArticlesResponseBody>

    /**
     * One call both hides and shows a comment, chosen by isHide.
     */
    suspend fun changeCommentHideState(
        id: String,
        isHide: Boolean
    ): Result<Unit>

    suspend fun getSingleComment(commentId: String): Result<CommentResponseBodyV2>

    /**
     * Fetches several comments of one article in one call, addressed by a String article id and a
     * list of Long comment indexes. The deprecated getCommentsWithId used Long comment ids
     * instead.
     */
    suspend fun getCommentsByIndex(
        id: String,
        commentIndices: List<Long>
    ): Result<List<CommentResponseBodyV2>>

    @Deprecated(
        "請使用getCommentsByIndex",
        ReplaceWith("getCommentsByIndex")
    )
    suspend fun getCommentsWithId(
        articleId: Long,
        commentIds: List<Long>
    ): Result<List<CommentResponseBody>>

    suspend fun exchangeColumnArticle(articleId: Long): Result<Unit>

    /*
    取得會員評價統計
     */
    suspend fun getMemberRatingCounter(memberId: Long): Result<MemberRatingCounter>

    /**
     * Takes two member ids, creatorId and memberId, so the rating comment is looked up by both
     * parties together.
     */
    suspend fun getRatingComment(
        creatorId: Long,
        memberId: Long
    ): Result<RatingComment>

    /**
     * SortType here is imported from the ocean API package, not from the forumocean packages the
     * rest of this interface uses.
     */
    suspend fun getMemberRatingComments(
        memberId: Long,
        offset: Int,
        fetch: Int,
        sortType: SortType
    ): Result<List<OthersRatingComment>>

    /**
     * Takes a list, so relationships for many members are fetched in one call.
     */
    suspend fun getRelationshipWithMe(
        memberIdList: List<Long>
    ): Result<List<RelationshipWithMe>>

    /**
     * getGroup and getGroupV2 take the same Long id but return different types, GroupResponseBody
     * and Group, so callers must pick the one matching the model they use.
     */
    suspend fun getGroup(
        groupId: Long,
    ): Result<GroupResponseBody>

    /**
     * This overload returns a bare Long on success, while createGroup(groupName) returns a
     * CreateGroupResponseBody.
     */
    suspend fun createGroup(
        group: GroupManipulation
    ): Result<Long>

    suspend fun getGroupV2(
        groupId: Long
    ): Result<Group>

    /**
     * The two updateGroup overloads differ only by body type, UpdateGroupRequestBody or
     * GroupManipulation. Kotlin picks one from the argument's static type.
     */
    suspend fun updateGroup(
        groupId: Long,
        body: UpdateGroupRequestBody
    ): Result<Unit>

    suspend fun updateGroup(
        groupId: Long,
        group: GroupManipulation
    ): Result<Unit>

    /**
     * dismissGroup and deleteGroup have identical signatures. The interface does not tell them
     * apart beyond their names.
     */
    suspend fun dismissGroup(groupId: Long): Result<Unit>

    suspend fun deleteGroup(groupId: Long): Result<Unit>

    /**
     * Filters by a list of GroupPosition values and returns the older GroupMember type.
     * getGroupMembers further down filters by Role and returns GroupMember2 instead.
     */
    suspend fun getMembers(
        groupId: Long,
        offset: Int,
        fetch: Int,
        position: List<GroupPosition>
    ): Result<List<GroupMember>>

    suspend fun kick(groupId: Long, memberId: Long): Result<Unit>

    suspend fun changeGroupMemberPosition(
        groupId: Long,
        memberId: Long,
        position: GroupPosition
    ): Result<Unit>

    /**
     * Overloaded with and without a reason string. joinGroup takes a JoinGroupRequest object
     * instead.
     */
    suspend fun join(groupId: Long, reason: String): Result<Unit>

    suspend fun join(groupId: Long): Result<Unit>

    /**
     * Decides one member at a time with a Boolean. approvalGroupRequest takes a list of Approval
     * values to decide several in one call.
     */
    suspend fun approval(groupId: Long, memberId: Long, isAgree: Boolean): Result<Unit>

    suspend fun leave(groupId: Long): Result<Unit>

    /**
     * Pages pending approvals by offset. getGroupPendingRequests pages by timestamp instead, with
     * fetch defaulting to 20.
     */
    suspend fun getApprovals(groupId: Long, offset: Int, fetch: Int): Result<List<GroupPendingApproval>>

    /**
     * includeAppGroup defaults to false, and getMemberManagedGroups and getGroupsByPosition share
     * that default. Callers must pass true explicitly to have those groups included.
     */
    suspend fun getMemberBelongGroups(
        memberId: Long,
        offset: Int,
        fetch: Int,
        includeAppGroup: Boolean = false,
    ): Result<List<GroupResponseBody>>

    suspend fun getMemberManagedGroups(
        memberId: Long,
        offset: Int,
        fetch: Int,
        includeAppGroup: Boolean = false,
    ): Result<List<GroupResponseBody>>

    /**
     * 取得所有看板
     */
    suspend fun getGroupBoards(groupId: Long): Result<List<Board>>

    /**
     * 取得看板內所有文章
     *
     * @param startWeight 排序結果從特定 weight 開始搜尋
     * @param fetch 回傳文章數量
     */
    suspend fun getBoardArticles(
        boardId: Long,
        startWeight: Long?,
        fetch: Int
    ): Result<GetGroupBoardArticlesResponse>

    /**
     * memberId may be null. Role here is the group v2 Role, which is why getRole spells out the
     * role package's Role in full to avoid the name clash.
     */
    suspend fun getGroupByRoles(
        memberId: Long?,
        roles: List<Role>
    ): Result<List<Group>>

    /**
     * 推薦社團
     */
    suspend fun getRecommendedClubs(): Result<RecommendedClubsResponse>

    suspend fun joinGroup(groupId: Long, joinGroupRequest: JoinGroupRequest): Result<Unit>

    suspend fun kickGroupMember(groupId: Long, memberId: Long): Result<Unit>

    /**
     * Sends a list of Approval values in one call, so several pending requests can be settled
     * together.
     */
    suspend fun approvalGroupRequest(groupId: Long, approval: List<Approval>): Result<Unit>

    suspend fun leaveGroup(groupId: Long): Result<Unit>

    suspend fun updateGroupBoard(boardId: Long, board: BoardManipulation): Result<Unit>

    suspend fun deleteGroupBoard(boardId: Long): Result<Unit>

    suspend fun transferGroup(groupId: Long, memberId: Long): Result<Unit>

    suspend fun getGroupAdmins(groupId: Long): Result<Admins>

    /**
     * Takes an Int role id and returns Long member ids. getGroupMemberRoles and
     * updateGroupMemberRoles also use Int role ids.
     */
    suspend fun getMembersByRole(roleId: Int): Result<List<Long>>

    /**
     * Returns List<Int>, while the other id lists in this interface are List<Long>, so values need
     * widening before being used where Long ids are expected.
     */
    suspend fun getSubscribed(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Int>>

    /**
     * Returns one BoardSingle, while the group-wide getGroupBoards returns a list of Board.
     */
    suspend fun getGroupBoard(boardId: Long): Result<BoardSingle>

    suspend fun getGroupMemberRoles(groupId: Long, memberId: Long): Result<MemberRoles>

    /**
     * Sends the roles as a list of Int ids in a single call for one member of one group.
     */
    suspend fun updateGroupMemberRoles(groupId: Long, memberId: Long, roleIds: List<Int>): Result<Unit>

    /**
     * timestamp is required and fetch defaults to 20. getGroupPendingRequests(groupId, t)
     * therefore asks for up to 20 requests.
     */
    suspend fun getGroupPendingRequests(
        groupId: Long,
        timestamp: Long,
        fetch: Int = 20
    ): Result<PendingRequests>

    /**
     * Same paging as getGroupPendingRequests, fetch defaulting to 20, narrowed by a keyword.
     */
    suspend fun searchGroupPendingRequests(
        groupId: Long,
        keyword: String,
        timestamp: Long,
        fetch: Int = 20
    ): Result<PendingRequests>

    suspend fun getGroupMembers(
        groupId: Long,
        roles: List<Role>,
        offset: Int,
        fetch: Int
    ): Result<List<GroupMember2>>

    /**
     * The return type is written out in full because the imported GroupMember refers to the older
     * getmember package type used by getMembers.
     */
    suspend fun searchGroupMember(
        groupId: Long,
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<com.privovio.backend2.forumocean.service.api.group.v2.GroupMember>>

    suspend fun getColumnistVipGroup(columnistMemberId: Long): Result<GetColumnistVipGroupResponse>

    suspend fun getColumnistAll(): Result<List<Long>>

    /**
     * Like getMemberBelongGroups but filtered by a list of GroupPosition values. includeAppGroup
     * again defaults to false.
     */
    suspend fun getGroupsByPosition(
        ownId: Long,
        offset: Int,
        fetch: Int,
        positions: List<GroupPosition>,
        includeAppGroup: Boolean = false
    ): Result<List<GroupResponseBody>>

    suspend fun getGroupsByKeyword(keyword: String, offset: Int, fetch: Int): Result<List<GroupResponseBody>>

    /**
     * Takes a Long article id, unlike pinSpaceBoardArticle, which takes a String.
     */
    suspend fun pinArticle(articleId: Long): Result<Unit>

    suspend fun unpinArticle(articleId: Long): Result<Unit>

    /**
     * Returns only a Boolean, so callers that need the actual requests must follow up with
     * getGroupPendingRequests or getApprovals.
     */
    suspend fun hasNewGroupPending(groupId: Long): Result<Boolean>

    /**
     * Takes one String id and a reason code with no separate comment id. The deprecation note on
     * createReport names this as the call for comment reports.
     */
    suspend fun createReportV2(id: String, reasonType: Int): Result<Unit>

    suspend fun deleteReport(articleId: Long, commentId: Long?): Result<Unit>

    /**
     * Replaces the four deprecated article and comment reaction calls, addressing either target by
     * one String id. deleteReaction removes it without a type.
     */
    suspend fun createReaction(id: String, type: ReactionType): Result<Unit>

    suspend fun deleteReaction(id: String): Result<Unit>

    /**
     * The donation amount is an Int. getArticleDonate reads the records back, paged by offset and
     * fetch.
     */
    suspend fun createArticleDonate(articleId: Long, donateValue: Int): Result<Unit>

    suspend fun getArticleDonate(articleId: Long, offset: Int, fetch: Int): Result<List<DonateInfo>>

    /**
     * Accepts any Content.Article, whereas createGroupArticle takes only the General subtype
     * together with a board id.
     */
    suspend fun createArticle(body: Content.Article): Result<CreateArticleResponseBody>

    /**
     * Paired with deleteCollection. Both take the same Long article id.
     */
    suspend fun createCollection(articleId: Long): Result<Unit>

    suspend fun deleteCollection(articleId: Long): Result<Unit>

    /**
     * The String-keyed successor to the deprecated deleteArticle, which takes a Long.
     */
    suspend fun deleteArticleV2(articleId: String): Result<Unit>
}
