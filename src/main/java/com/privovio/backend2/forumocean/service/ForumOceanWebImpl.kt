/*
 * Turns each typed forum operation into one generic POST. Every public method names a remote
 * function, pairs its parameter names with values, and hands them to call or callUnit, which run
 * on the dispatcher. send folds the pairs into one JSON object through toJson, which expands
 * channel-name builders and update helpers into what they create. It then posts the object to
 * ServicePaths.FORUM_PREFIX plus the function name, with the current authorization header. call
 * decodes the reply with the Gson type its method passes, callUnit discards the reply, and
 * exceptions raised while sending, checking or decoding come back as failed Results.
 */
package com.privovio.backend2.forumocean.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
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
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The Retrofit service of the forum: every call is a POST of its arguments as one JSON object to
 * `api/forum/<function name>` (see [ServicePaths.FORUM_PREFIX]); the answer is the function's
 * result as JSON (or nothing, for functions that answer Unit).
 */
interface ForumOceanService {

    @POST
    suspend fun call(
        @Url path: String,
        @Header("Authorization") authorization: String,
        @Body arguments: JsonObject
    ): Response<ResponseBody>
}

/**
 * [ForumOceanWeb] over [ForumOceanService], as the member [setting] holds. Builders and helpers in
 * the arguments are sent as what they build (channel names, the map of changes).
 */
class ForumOceanWebImpl(
    private val setting: Setting,
    private val service: ForumOceanService,
    private val gson: Gson,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ForumOceanWeb {

    /**
     * commentId may be null. It is still added to the request object, as a JsonNull member under
     * "commentId", because send adds every pair and toJson maps null to JsonNull.
     */
    override suspend fun createReport(
        articleId: Long,
        reasonType: Int,
        commentId: Long?
    ): Result<Unit> =
        callUnit("createReport", "articleId" to articleId, "reasonType" to reasonType, "commentId" to commentId)

    /**
     * The whole ReviewRequest goes under the single key "request" and is serialized by its runtime
     * class. The reply is decoded as a String, and a blank reply fails with EmptyBodyException.
     */
    override suspend fun reviewUser(
        request: ReviewRequest
    ): Result<String> =
        call("reviewUser", object : TypeToken<String>() {}.type, "request" to request)

    /**
     * Example: block(42) posts {"memberId":42} to FORUM_PREFIX + "block". The reply body is closed
     * unread, so success only means that sending and the success check passed.
     */
    override suspend fun block(
        memberId: Long
    ): Result<Unit> =
        callUnit("block", "memberId" to memberId)

    /**
     * Same body shape as block; only the function name handed to callUnit differs.
     */
    override suspend fun unblock(
        memberId: Long
    ): Result<Unit> =
        callUnit("unblock", "memberId" to memberId)

    override suspend fun follow(
        memberId: Long
    ): Result<Unit> =
        callUnit("follow", "memberId" to memberId)

    override suspend fun unfollow(
        memberId: Long
    ): Result<Unit> =
        callUnit("unfollow", "memberId" to memberId)

    /**
     * optionIndex is sent as a plain JSON number with no range check on this side.
     */
    override suspend fun createVote(
        articleId: Long,
        optionIndex: Int
    ): Result<Unit> =
        callUnit("createVote", "articleId" to articleId, "optionIndex" to optionIndex)

    /**
     * The anonymous TypeToken subclass keeps the List<VoteInfo> element type at runtime despite
     * erasure, so Gson builds VoteInfo objects rather than generic maps.
     */
    override suspend fun getCurrentVote(
        articleId: Long
    ): Result<List<VoteInfo>> =
        call("getCurrentVote", object : TypeToken<List<VoteInfo>>() {}.type, "articleId" to articleId)

    /**
     * Sends a numeric articleId. deleteArticleV2 further down sends a string id to a separate
     * remote function.
     */
    override suspend fun deleteArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("deleteArticle", "articleId" to articleId)

    /**
     * Same {"articleId":…} body as deleteArticle, posted under a different function name.
     */
    override suspend fun unsendArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("unsendArticle", "articleId" to articleId)

    /**
     * The Content.PersonalArticle goes under "body" through gson.toJsonTree, so its members are
     * named the way Gson maps that class.
     */
    override suspend fun createPersonalArticle(
        body: Content.PersonalArticle
    ): Result<CreatePersonalArticleResponseBody> =
        call("createPersonalArticle", object : TypeToken<CreatePersonalArticleResponseBody>() {}.type, "body" to body)

    /**
     * Same pattern with a Content.Question. A blank or JSON-null reply fails instead of producing
     * an empty CreateQuestionResponseBody.
     */
    override suspend fun createQuestion(
        body: Content.Question
    ): Result<CreateQuestionResponseBody> =
        call("createQuestion", object : TypeToken<CreateQuestionResponseBody>() {}.type, "body" to body)

    /**
     * position is typed Any?, so toJson picks its shape at runtime: null becomes JsonNull, an
     * Iterable becomes an array with each element converted again, and anything else is serialized
     * by its own class. multiMedia, being a List, always takes the array branch.
     */
    override suspend fun createComment(
        articleId: Long,
        text: String,
        multiMedia: List<MediaType>,
        position: Any?
    ): Result<CreateCommentResponseBody> =
        call("createComment", object : TypeToken<CreateCommentResponseBody>() {}.type, "articleId" to articleId, "text" to text, "multiMedia" to multiMedia, "position" to position)

    /**
     * The declared result is nullable, but call throws EmptyBodyException whenever Gson yields
     * null. A JSON null or blank reply therefore gives a failure, never a success holding null.
     */
    override suspend fun createCommentV2(
        id: String,
        text: String,
        multiMedia: List<MediaType>
    ): Result<CreateCommentResponseBodyV2?> =
        call("createCommentV2", object : TypeToken<CreateCommentResponseBodyV2?>() {}.type, "id" to id, "text" to text, "multiMedia" to multiMedia)

    /**
     * The reply is decoded as a single ExchangeCount object.
     */
    override suspend fun getExchangeCount(
        memberId: Long
    ): Result<ExchangeCount> =
        call("getExchangeCount", object : TypeToken<ExchangeCount>() {}.type, "memberId" to memberId)

    /**
     * toJson takes the Iterable branch for the list, then the builder branch for each element, so
     * each IChannelNameBuilder is replaced by what its create() returns. Example: two builders and
     * count 10 give {"channelNameBuilderList":[first create(),second create()],"count":10}.
     */
    override suspend fun getChannelsArticleByWeight(
        channelNameBuilderList: List<IChannelNameBuilder>,
        count: Int
    ): Result<List<ArticleResponseBody.UnknownArticleResponseBody>> =
        call("getChannelsArticleByWeight", object : TypeToken<List<ArticleResponseBody.UnknownArticleResponseBody>>() {}.type, "channelNameBuilderList" to channelNameBuilderList, "count" to count)

    /**
     * Posts to the same remote function as the overload above. The only difference in the request
     * is the extra "weight" member, so the two calls are told apart by whether that key is
     * present.
     */
    override suspend fun getChannelsArticleByWeight(
        channelNameBuilderList: List<IChannelNameBuilder>,
        weight: Long,
        count: Int
    ): Result<List<ArticleResponseBody.UnknownArticleResponseBody>> =
        call("getChannelsArticleByWeight", object : TypeToken<List<ArticleResponseBody.UnknownArticleResponseBody>>() {}.type, "channelNameBuilderList" to channelNameBuilderList, "weight" to weight, "count" to count)

    /**
     * Under "updateHelper", toJson sends the JSON tree of updateHelper.create(), not the helper
     * object itself.
     */
    override suspend fun updateArticle(
        articleId: Long,
        updateHelper: IUpdateArticleHelper
    ): Result<Unit> =
        callUnit("updateArticle", "articleId" to articleId, "updateHelper" to updateHelper)

    /**
     * Identifies a comment by articleId plus commentIndex. deleteCommentV2 sends a single string
     * commentId to its own function.
     */
    override suspend fun deleteComment(
        articleId: Long,
        commentIndex: Long
    ): Result<Unit> =
        callUnit("deleteComment", "articleId" to articleId, "commentIndex" to commentIndex)

    override suspend fun deleteCommentV2(
        commentId: String
    ): Result<Unit> =
        callUnit("deleteCommentV2", "commentId" to commentId)

    /**
     * The reaction goes under the key "type". deleteArticleReaction below sends only the
     * articleId, so its request carries no reaction type.
     */
    override suspend fun createArticleReaction(
        articleId: Long,
        type: ReactionType
    ): Result<Unit> =
        callUnit("createArticleReaction", "articleId" to articleId, "type" to type)

    override suspend fun deleteArticleReaction(
        articleId: Long
    ): Result<Unit> =
        callUnit("deleteArticleReaction", "articleId" to articleId)

    /**
     * Map keys become JSON member names and must match the remote parameter names exactly. Here
     * the key is "reactionType", not "type" as in createArticleReaction.
     */
    override suspend fun reactionComment(
        articleId: Long,
        commentIndex: Long,
        reactionType: ReactionType
    ): Result<Unit> =
        callUnit("reactionComment", "articleId" to articleId, "commentIndex" to commentIndex, "reactionType" to reactionType)

    /**
     * Same articleId and commentIndex pair as reactionComment, without a reaction member.
     */
    override suspend fun removeReactionComment(
        articleId: Long,
        commentIndex: Long
    ): Result<Unit> =
        callUnit("removeReactionComment", "articleId" to articleId, "commentIndex" to commentIndex)

    /**
     * Each get*Article variant below posts the same {"articleId":…} body. They differ only in the
     * remote function name and in the ArticleResponseBody subtype Gson builds. Gson fills only the
     * fields present in the reply, so choosing the wrong variant leaves the others at their
     * defaults.
     */
    override suspend fun getArticle(
        articleId: Long
    ): Result<ArticleResponseBody.GeneralArticleResponseBody> =
        call("getArticle", object : TypeToken<ArticleResponseBody.GeneralArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getQuestionArticle(
        articleId: Long
    ): Result<ArticleResponseBody.QuestionArticleResponseBody> =
        call("getQuestionArticle", object : TypeToken<ArticleResponseBody.QuestionArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getNewsArticle(
        articleId: Long
    ): Result<ArticleResponseBody.NewsArticleResponseBody> =
        call("getNewsArticle", object : TypeToken<ArticleResponseBody.NewsArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getSharedArticle(
        articleId: Long
    ): Result<ArticleResponseBody.SharedArticleResponseBody> =
        call("getSharedArticle", object : TypeToken<ArticleResponseBody.SharedArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getSignalArticle(
        articleId: Long
    ): Result<ArticleResponseBody.SignalArticleResponseBody> =
        call("getSignalArticle", object : TypeToken<ArticleResponseBody.SignalArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getUnknownArticle(
        articleId: Long
    ): Result<ArticleResponseBody.UnknownArticleResponseBody> =
        call("getUnknownArticle", object : TypeToken<ArticleResponseBody.UnknownArticleResponseBody>() {}.type, "articleId" to articleId)

    override suspend fun getPersonalArticle(
        articleId: Long
    ): Result<ArticleResponseBody.PersonalArticleResponseBody> =
        call("getPersonalArticle", object : TypeToken<ArticleResponseBody.PersonalArticleResponseBody>() {}.type, "articleId" to articleId)

    /**
     * Decodes into ArticleResponseBodyV2 rather than one of the ArticleResponseBody subtypes.
     */
    override suspend fun getArticleV2(
        articleId: Long
    ): Result<ArticleResponseBodyV2> =
        call("getArticleV2", object : TypeToken<ArticleResponseBodyV2>() {}.type, "articleId" to articleId)

    /**
     * commentId and offsetCount are optional. When null, they are still added to the object as
     * JsonNull members rather than left out.
     */
    override suspend fun getComment(
        articleId: Long,
        commentId: Long?,
        offsetCount: Int?
    ): Result<List<CommentResponseBody>> =
        call("getComment", object : TypeToken<List<CommentResponseBody>>() {}.type, "articleId" to articleId, "commentId" to commentId, "offsetCount" to offsetCount)

    /**
     * Takes a string articleId and a start index, and decodes one GetCommentsResponseBody wrapper
     * instead of a bare list.
     */
    override suspend fun getCommentV2(
        articleId: String,
        startCommentIndex: Long?,
        fetch: Int?
    ): Result<GetCommentsResponseBody> =
        call("getCommentV2", object : TypeToken<GetCommentsResponseBody>() {}.type, "articleId" to articleId, "startCommentIndex" to startCommentIndex, "fetch" to fetch)

    /**
     * With no arguments, send posts an empty JSON object, {}. Only the function name and the
     * authorization header distinguish the request.
     */
    override suspend fun getUserNotifySetting(): Result<List<NotifyPushSetting>> =
        call("getUserNotifySetting", object : TypeToken<List<NotifyPushSetting>>() {}.type)

    /**
     * notifyType and subType may be null and are then added as JsonNull. enable is always sent as
     * a JSON boolean.
     */
    override suspend fun setNotifySetting(
        notifyType: String?,
        subType: String?,
        enable: Boolean
    ): Result<Unit> =
        callUnit("setNotifySetting", "notifyType" to notifyType, "subType" to subType, "enable" to enable)

    override suspend fun getPushDefaultSetting(): Result<List<NotifyPushSetting>> =
        call("getPushDefaultSetting", object : TypeToken<List<NotifyPushSetting>>() {}.type)

    /**
     * updateTime and offsetCount pass through unchanged; no paging arithmetic happens here.
     */
    override suspend fun getNotify(
        updateTime: Long,
        offsetCount: Int
    ): Result<List<GetNotifyResponseBody>> =
        call("getNotify", object : TypeToken<List<GetNotifyResponseBody>>() {}.type, "updateTime" to updateTime, "offsetCount" to offsetCount)

    /**
     * All three values are required and go out as two JSON strings and a boolean.
     */
    override suspend fun setNotifyRead(
        notifyType: String,
        mergeKey: String,
        isNew: Boolean
    ): Result<Unit> =
        callUnit("setNotifyRead", "notifyType" to notifyType, "mergeKey" to mergeKey, "isNew" to isNew)

    /**
     * Sends {} and decodes a GetNotifyCountResponseBody. resetNotifyCount below also sends {} but
     * discards whatever comes back.
     */
    override suspend fun getNotifyCount(): Result<GetNotifyCountResponseBody> =
        call("getNotifyCount", object : TypeToken<GetNotifyCountResponseBody>() {}.type)

    override suspend fun resetNotifyCount(): Result<Unit> =
        callUnit("resetNotifyCount")

    override suspend fun getMemberJoinAnyGroups(
        memberId: Long
    ): Result<GetMemberJoinAnyGroupsResponseBody> =
        call("getMemberJoinAnyGroups", object : TypeToken<GetMemberJoinAnyGroupsResponseBody>() {}.type, "memberId" to memberId)

    /**
     * keyword is sent exactly as given, and offset and fetch pass through with no bounds check.
     */
    override suspend fun searchMembers(
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<SearchMembersResponseBody>> =
        call("searchMembers", object : TypeToken<List<SearchMembersResponseBody>>() {}.type, "keyword" to keyword, "offset" to offset, "fetch" to fetch)

    override suspend fun getBanState(): Result<GetBanStateResponseBody> =
        call("getBanState", object : TypeToken<GetBanStateResponseBody>() {}.type)

    /**
     * Same keyword, offset and fetch shape as searchMembers, decoded into OfficialChannelInfo
     * entries.
     */
    override suspend fun getOfficialsByKeyWord(
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<OfficialChannelInfo>> =
        call("getOfficialsByKeyWord", object : TypeToken<List<OfficialChannelInfo>>() {}.type, "keyword" to keyword, "offset" to offset, "fetch" to fetch)

    override suspend fun getOfficials(
        offset: Int,
        fetch: Int
    ): Result<List<OfficialChannelInfo>> =
        call("getOfficials", object : TypeToken<List<OfficialChannelInfo>>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * An empty officialIds list is still sent, as [], because toJson's Iterable branch builds the
     * array even when there are no elements.
     */
    override suspend fun getOfficialsByIds(
        officialIds: List<Long>
    ): Result<List<OfficialChannelInfo>> =
        call("getOfficialsByIds", object : TypeToken<List<OfficialChannelInfo>>() {}.type, "officialIds" to officialIds)

    /**
     * The reply is decoded as one count object, not a bare number.
     */
    override suspend fun getSubscribedCount(
        memberId: Long
    ): Result<GetSubscribedCountResponseBody> =
        call("getSubscribedCount", object : TypeToken<GetSubscribedCountResponseBody>() {}.type, "memberId" to memberId)

    override suspend fun getOfficialSubscribedCount(
        officialId: Long
    ): Result<GetOfficialSubscribedCountResponseBody> =
        call("getOfficialSubscribedCount", object : TypeToken<GetOfficialSubscribedCountResponseBody>() {}.type, "officialId" to officialId)

    override suspend fun getExpertMemberRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetExpertMemberRankResponseBody>> =
        call("getExpertMemberRank", object : TypeToken<List<GetExpertMemberRankResponseBody>>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * memberIds is one String, so it goes out as a single JSON string, not an array. Any joining
     * of several ids has to happen before this call.
     */
    override suspend fun getSpecificExpertMemberRank(
        memberIds: String
    ): Result<List<GetExpertMemberRankResponseBody>> =
        call("getSpecificExpertMemberRank", object : TypeToken<List<GetExpertMemberRankResponseBody>>() {}.type, "memberIds" to memberIds)

    /**
     * Paged by offset and fetch like getExpertMemberRank, but decoded into
     * SolutionExpertRankResponseBody entries.
     */
    override suspend fun getSolutionExpertRank(
        offset: Int,
        fetch: Int
    ): Result<List<SolutionExpertRankResponseBody>> =
        call("getSolutionExpertRank", object : TypeToken<List<SolutionExpertRankResponseBody>>() {}.type, "offset" to offset, "fetch" to fetch)

    override suspend fun getSpecificSolutionExpertRank(
        memberIds: String
    ): Result<List<SolutionExpertRankResponseBody>> =
        call("getSpecificSolutionExpertRank", object : TypeToken<List<SolutionExpertRankResponseBody>>() {}.type, "memberIds" to memberIds)

    override suspend fun getCommodityRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetCommodityRankResponseBody>> =
        call("getCommodityRank", object : TypeToken<List<GetCommodityRankResponseBody>>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * Same arguments and result type as getCommodityRank; only the remote function name differs.
     */
    override suspend fun getUSCommodityRank(
        offset: Int,
        fetch: Int
    ): Result<List<GetCommodityRankResponseBody>> =
        call("getUSCommodityRank", object : TypeToken<List<GetCommodityRankResponseBody>>() {}.type, "offset" to offset, "fetch" to fetch)

    override suspend fun getMemberFansRank(
        offset: Int,
        fetch: Int
    ): Result<List<FansMemberRankResponseBody>> =
        call("getMemberFansRank", object : TypeToken<List<FansMemberRankResponseBody>>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * Like the other getSpecific* calls, takes memberIds as one string.
     */
    override suspend fun getSpecificMemberFansRank(
        memberIds: String
    ): Result<List<FansMemberRankResponseBody>> =
        call("getSpecificMemberFansRank", object : TypeToken<List<FansMemberRankResponseBody>>() {}.type, "memberIds" to memberIds)

    /**
     * subscribe and unsubscribe send the same {"officialId":…} body and discard the reply.
     */
    override suspend fun subscribe(
        officialId: Long
    ): Result<Unit> =
        callUnit("subscribe", "officialId" to officialId)

    override suspend fun unsubscribe(
        officialId: Long
    ): Result<Unit> =
        callUnit("unsubscribe", "officialId" to officialId)

    /**
     * Sends channel ids under "channelIdList". getChannelIds below does the reverse lookup with
     * "memberIdList", and both decode into ChannelIdAndMemberId pairs.
     */
    override suspend fun getMemberIds(
        channelIdList: List<Long>
    ): Result<List<ChannelIdAndMemberId>> =
        call("getMemberIds", object : TypeToken<List<ChannelIdAndMemberId>>() {}.type, "channelIdList" to channelIdList)

    override suspend fun getChannelIds(
        memberIdList: List<Long>
    ): Result<List<ChannelIdAndMemberId>> =
        call("getChannelIds", object : TypeToken<List<ChannelIdAndMemberId>>() {}.type, "memberIdList" to memberIdList)

    /**
     * Takes no arguments, so the request body is {}.
     */
    override suspend fun unsubscribeAll(): Result<Unit> =
        callUnit("unsubscribeAll")

    /**
     * Uses the role package's Role, written out in full because the imported Role is the group v2
     * one. Gson fills a Set, so repeated entries in the reply collapse into one.
     */
    override suspend fun getRole(
        memberId: Long
    ): Result<Set<com.privovio.backend2.forumocean.service.api.role.Role>> =
        call("getRole", object : TypeToken<Set<com.privovio.backend2.forumocean.service.api.role.Role>>() {}.type, "memberId" to memberId)

    /**
     * Same remote function as the overload above, but the body is {} with no memberId member.
     */
    override suspend fun getRole(): Result<Set<com.privovio.backend2.forumocean.service.api.role.Role>> =
        call("getRole", object : TypeToken<Set<com.privovio.backend2.forumocean.service.api.role.Role>>() {}.type)

    /**
     * A reply of false decodes to a non-null false and succeeds. Only a blank body or a JSON null
     * fails, with EmptyBodyException.
     */
    override suspend fun isMemberSubscribe(
        memberId: Long
    ): Result<Boolean> =
        call("isMemberSubscribe", object : TypeToken<Boolean>() {}.type, "memberId" to memberId)

    /**
     * The reply is a JSON array of numbers decoded as List<Long>; the ids are not turned into
     * member objects here.
     */
    override suspend fun getFollowingList(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Long>> =
        call("getFollowingList", object : TypeToken<List<Long>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch)

    override suspend fun getFollowers(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Long>> =
        call("getFollowers", object : TypeToken<List<Long>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch)

    /**
     * Takes no memberId, unlike getFollowingList and getFollowers, so the request names no member.
     */
    override suspend fun getBlockingList(
        offset: Int,
        fetch: Int
    ): Result<List<Long>> =
        call("getBlockingList", object : TypeToken<List<Long>>() {}.type, "offset" to offset, "fetch" to fetch)

    override suspend fun getBlockers(
        offset: Int,
        fetch: Int
    ): Result<List<Long>> =
        call("getBlockers", object : TypeToken<List<Long>>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * content is a Content.Article.General, serialized by its runtime class under "content", with
     * the board id beside it.
     */
    override suspend fun createGroupArticle(
        boardId: Long,
        content: Content.Article.General
    ): Result<CreateArticleResponseBody> =
        call("createGroupArticle", object : TypeToken<CreateArticleResponseBody>() {}.type, "boardId" to boardId, "content" to content)

    /**
     * Decodes the GroupArticleResponseBody subtype from the usual {"articleId":…} body.
     */
    override suspend fun getGroupArticle(
        articleId: Long
    ): Result<ArticleResponseBody.GroupArticleResponseBody> =
        call("getGroupArticle", object : TypeToken<ArticleResponseBody.GroupArticleResponseBody>() {}.type, "articleId" to articleId)

    /**
     * Same argument set and result type as createComment, posted to the group-article function.
     * position follows the same runtime-type rules.
     */
    override suspend fun createGroupArticleComment(
        articleId: Long,
        text: String,
        multiMedia: List<MediaType>,
        position: Any?
    ): Result<CreateCommentResponseBody> =
        call("createGroupArticleComment", object : TypeToken<CreateCommentResponseBody>() {}.type, "articleId" to articleId, "text" to text, "multiMedia" to multiMedia, "position" to position)

    override suspend fun deleteGroupArticleComment(
        articleId: Long,
        commentId: Long
    ): Result<Unit> =
        callUnit("deleteGroupArticleComment", "articleId" to articleId, "commentId" to commentId)

    override suspend fun deleteGroupArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("deleteGroupArticle", "articleId" to articleId)

    /**
     * helper is matched by toJson's IUpdateCommentHelper branch, so helper.create() is what goes
     * out under "helper".
     */
    override suspend fun updateComment(
        articleId: Long,
        commentId: Long,
        helper: IUpdateCommentHelper
    ): Result<Unit> =
        callUnit("updateComment", "articleId" to articleId, "commentId" to commentId, "helper" to helper)

    /**
     * Each ReactionType in reactionTypeList is converted on its own by toJson. Paging here uses
     * skipCount and count rather than offset and fetch, and the keys must stay as written.
     */
    override suspend fun getArticleReactionDetail(
        articleId: Long,
        reactionTypeList: List<ReactionType>,
        skipCount: Int,
        count: Int
    ): Result<List<ReactionInfo>> =
        call("getArticleReactionDetail", object : TypeToken<List<ReactionInfo>>() {}.type, "articleId" to articleId, "reactionTypeList" to reactionTypeList, "skipCount" to skipCount, "count" to count)

    /**
     * Keyed by a string id with offset and fetch paging, and decodes one MemberEmojis object
     * rather than a list.
     */
    override suspend fun getReactionDetailV2(
        id: String,
        reactions: List<ReactionType>,
        offset: Int,
        fetch: Int
    ): Result<MemberEmojis> =
        call("getReactionDetailV2", object : TypeToken<MemberEmojis>() {}.type, "id" to id, "reactions" to reactions, "offset" to offset, "fetch" to fetch)

    /**
     * The paging keys here are "skipCount" and "takeCount"; the list of reactions goes under
     * "reactions".
     */
    override suspend fun getReactionDetail(
        articleId: Long,
        commentIndex: Long,
        reactions: List<ReactionType>,
        skipCount: Int,
        takeCount: Int
    ): Result<List<ReactionInfo>> =
        call("getReactionDetail", object : TypeToken<List<ReactionInfo>>() {}.type, "articleId" to articleId, "commentIndex" to commentIndex, "reactions" to reactions, "skipCount" to skipCount, "takeCount" to takeCount)

    /**
     * Decodes the same CommentResponseBody list type as getComment.
     */
    override suspend fun getGroupManagerComments(
        articleId: Long
    ): Result<List<CommentResponseBody>> =
        call("getGroupManagerComments", object : TypeToken<List<CommentResponseBody>>() {}.type, "articleId" to articleId)

    override suspend fun getUncheckChatRoomCount(): Result<GetUncheckChatRoomCountResponse> =
        call("getUncheckChatRoomCount", object : TypeToken<GetUncheckChatRoomCountResponse>() {}.type)

    /**
     * The reply is closed unread.
     */
    override suspend fun resetUncheckChatRoomCount(): Result<Unit> =
        callUnit("resetUncheckChatRoomCount")

    /**
     * memberIdList becomes a JSON array of numbers, and an empty list still triggers the request.
     */
    override suspend fun getMemberStatistics(
        memberIdList: List<Long>
    ): Result<List<GetMemberStatisticsResponseBody>> =
        call("getMemberStatistics", object : TypeToken<List<GetMemberStatisticsResponseBody>>() {}.type, "memberIdList" to memberIdList)

    override suspend fun getAllChatRoom(): Result<List<GetAllChatRoomResponse>> =
        call("getAllChatRoom", object : TypeToken<List<GetAllChatRoomResponse>>() {}.type)

    /**
     * Only the articleId is sent; nothing from the reply is kept.
     */
    override suspend fun createArticleInterest(
        articleId: Long
    ): Result<Unit> =
        callUnit("createArticleInterest", "articleId" to articleId)

    /**
     * The reply is decoded as a bare Long. A non-numeric answer makes Gson throw, and runCatching
     * turns that into a failed Result.
     */
    override suspend fun createGroupBoard(
        groupId: Long,
        isChatRoom: Boolean,
        board: BoardManipulation
    ): Result<Long> =
        call("createGroupBoard", object : TypeToken<Long>() {}.type, "groupId" to groupId, "isChatRoom" to isChatRoom, "board" to board)

    override suspend fun getRecommendation(
        offset: Int,
        fetch: Int
    ): Result<GetRecommendationResponse> =
        call("getRecommendation", object : TypeToken<GetRecommendationResponse>() {}.type, "offset" to offset, "fetch" to fetch)

    /**
     * Shares the "createGroup" function name with createGroup(GroupManipulation) further down.
     * This one sends a "groupName" member and decodes a CreateGroupResponseBody instead of a Long.
     */
    override suspend fun createGroup(
        groupName: String
    ): Result<CreateGroupResponseBody> =
        call("createGroup", object : TypeToken<CreateGroupResponseBody>() {}.type, "groupName" to groupName)

    /**
     * Both values are optional; a null one is added as JsonNull.
     */
    override suspend fun getJoinedClubArticles(
        startWeight: Long?,
        articlesNumber: Int?
    ): Result<GetGroupAllLatestArticlesResponseBody> =
        call("getJoinedClubArticles", object : TypeToken<GetGroupAllLatestArticlesResponseBody>() {}.type, "startWeight" to startWeight, "articlesNumber" to articlesNumber)

    /**
     * excludeChatroom is sent as a JSON boolean in both cases, never omitted.
     */
    override suspend fun getAvailableBoardIds(
        excludeChatroom: Boolean
    ): Result<AvailableBoardIds> =
        call("getAvailableBoardIds", object : TypeToken<AvailableBoardIds>() {}.type, "excludeChatroom" to excludeChatroom)

    /**
     * Unlike getJoinedClubArticles, startWeight is required here.
     */
    override suspend fun getPromotedArticles(
        startWeight: Long,
        fetch: Int
    ): Result<GetPromotedArticlesResponse> =
        call("getPromotedArticles", object : TypeToken<GetPromotedArticlesResponse>() {}.type, "startWeight" to startWeight, "fetch" to fetch)

    override suspend fun getPinPromotedArticles(): Result<List<PromotedArticleResponseBody>> =
        call("getPinPromotedArticles", object : TypeToken<List<PromotedArticleResponseBody>>() {}.type)

    /**
     * All three values go out as JSON strings, date included, with no parsing or format check
     * here. The reply must fit an Int, or Gson's decoding error becomes the failure.
     */
    override suspend fun getStockReportId(
        date: String,
        brokerId: String,
        stockId: String
    ): Result<Int> =
        call("getStockReportId", object : TypeToken<Int>() {}.type, "date" to date, "brokerId" to brokerId, "stockId" to stockId)

    /**
     * The reply is decoded straight into a PushType, so a JSON null reply fails instead of meaning
     * no setting.
     */
    override suspend fun getGroupPushSetting(
        groupId: Long
    ): Result<PushType> =
        call("getGroupPushSetting", object : TypeToken<PushType>() {}.type, "groupId" to groupId)

    /**
     * pushType is serialized by Gson from its runtime class. The board-level pair below has the
     * same shape, keyed by boardId.
     */
    override suspend fun setGroupPushSetting(
        groupId: Long,
        pushType: PushType
    ): Result<Unit> =
        callUnit("setGroupPushSetting", "groupId" to groupId, "pushType" to pushType)

    override suspend fun getGroupBoardPushSetting(
        boardId: Long
    ): Result<PushType> =
        call("getGroupBoardPushSetting", object : TypeToken<PushType>() {}.type, "boardId" to boardId)

    override suspend fun setGroupBoardPushSetting(
        boardId: Long,
        pushType: PushType
    ): Result<Unit> =
        callUnit("setGroupBoardPushSetting", "boardId" to boardId, "pushType" to pushType)

    /**
     * Takes a string articleId, while pinArticle further down takes a Long and posts to a
     * different function.
     */
    override suspend fun pinSpaceBoardArticle(
        articleId: String
    ): Result<Unit> =
        callUnit("pinSpaceBoardArticle", "articleId" to articleId)

    override suspend fun unpinSpaceBoardArticle(
        articleId: String
    ): Result<Unit> =
        callUnit("unpinSpaceBoardArticle", "articleId" to articleId)

    override suspend fun getSpaceBoardPinArticles(
        boardId: Long
    ): Result<GetSpaceBoardPinArticlesResponseBody> =
        call("getSpaceBoardPinArticles", object : TypeToken<GetSpaceBoardPinArticlesResponseBody>() {}.type, "boardId" to boardId)

    /**
     * isHide carries both directions, so hiding and unhiding use this one function.
     */
    override suspend fun changeCommentHideState(
        id: String,
        isHide: Boolean
    ): Result<Unit> =
        callUnit("changeCommentHideState", "id" to id, "isHide" to isHide)

    /**
     * Decodes one CommentResponseBodyV2; a blank reply fails with EmptyBodyException.
     */
    override suspend fun getSingleComment(
        commentId: String
    ): Result<CommentResponseBodyV2> =
        call("getSingleComment", object : TypeToken<CommentResponseBodyV2>() {}.type, "commentId" to commentId)

    /**
     * An empty commentIndices list still goes out as []; the request is not skipped.
     */
    override suspend fun getCommentsByIndex(
        id: String,
        commentIndices: List<Long>
    ): Result<List<CommentResponseBodyV2>> =
        call("getCommentsByIndex", object : TypeToken<List<CommentResponseBodyV2>>() {}.type, "id" to id, "commentIndices" to commentIndices)

    /**
     * Decodes the older CommentResponseBody type, matching its numeric articleId and commentIds.
     */
    override suspend fun getCommentsWithId(
        articleId: Long,
        commentIds: List<Long>
    ): Result<List<CommentResponseBody>> =
        call("getCommentsWithId", object : TypeToken<List<CommentResponseBody>>() {}.type, "articleId" to articleId, "commentIds" to commentIds)

    override suspend fun exchangeColumnArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("exchangeColumnArticle", "articleId" to articleId)

    /**
     * The reply is decoded as one MemberRatingCounter.
     */
    override suspend fun getMemberRatingCounter(
        memberId: Long
    ): Result<MemberRatingCounter> =
        call("getMemberRatingCounter", object : TypeToken<MemberRatingCounter>() {}.type, "memberId" to memberId)

    /**
     * creatorId and memberId are both required, and the reply must be a single RatingComment
     * object.
     */
    override suspend fun getRatingComment(
        creatorId: Long,
        memberId: Long
    ): Result<RatingComment> =
        call("getRatingComment", object : TypeToken<RatingComment>() {}.type, "creatorId" to creatorId, "memberId" to memberId)

    /**
     * SortType comes from the ocean package, not a forum one, and Gson serializes it by its
     * runtime class.
     */
    override suspend fun getMemberRatingComments(
        memberId: Long,
        offset: Int,
        fetch: Int,
        sortType: SortType
    ): Result<List<OthersRatingComment>> =
        call("getMemberRatingComments", object : TypeToken<List<OthersRatingComment>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch, "sortType" to sortType)

    /**
     * Sends the whole memberIdList in one request and decodes one RelationshipWithMe per returned
     * entry.
     */
    override suspend fun getRelationshipWithMe(
        memberIdList: List<Long>
    ): Result<List<RelationshipWithMe>> =
        call("getRelationshipWithMe", object : TypeToken<List<RelationshipWithMe>>() {}.type, "memberIdList" to memberIdList)

    override suspend fun getGroup(
        groupId: Long
    ): Result<GroupResponseBody> =
        call("getGroup", object : TypeToken<GroupResponseBody>() {}.type, "groupId" to groupId)

    /**
     * Posts to "createGroup" like the String overload above, but sends the GroupManipulation under
     * "group" and decodes the reply as a Long.
     */
    override suspend fun createGroup(
        group: GroupManipulation
    ): Result<Long> =
        call("createGroup", object : TypeToken<Long>() {}.type, "group" to group)

    override suspend fun getGroupV2(
        groupId: Long
    ): Result<Group> =
        call("getGroupV2", object : TypeToken<Group>() {}.type, "groupId" to groupId)

    /**
     * Both updateGroup overloads post to "updateGroup". This one sends an UpdateGroupRequestBody
     * under "body", the other a GroupManipulation under "group".
     */
    override suspend fun updateGroup(
        groupId: Long,
        body: UpdateGroupRequestBody
    ): Result<Unit> =
        callUnit("updateGroup", "groupId" to groupId, "body" to body)

    override suspend fun updateGroup(
        groupId: Long,
        group: GroupManipulation
    ): Result<Unit> =
        callUnit("updateGroup", "groupId" to groupId, "group" to group)

    /**
     * dismissGroup and deleteGroup send the same {"groupId":…} body to different remote functions.
     */
    override suspend fun dismissGroup(
        groupId: Long
    ): Result<Unit> =
        callUnit("dismissGroup", "groupId" to groupId)

    override suspend fun deleteGroup(
        groupId: Long
    ): Result<Unit> =
        callUnit("deleteGroup", "groupId" to groupId)

    /**
     * position is a list of GroupPosition values sent as an array. The decoded GroupMember is the
     * imported getmember type, not the group.v2 GroupMember used by searchGroupMember.
     */
    override suspend fun getMembers(
        groupId: Long,
        offset: Int,
        fetch: Int,
        position: List<GroupPosition>
    ): Result<List<GroupMember>> =
        call("getMembers", object : TypeToken<List<GroupMember>>() {}.type, "groupId" to groupId, "offset" to offset, "fetch" to fetch, "position" to position)

    override suspend fun kick(
        groupId: Long,
        memberId: Long
    ): Result<Unit> =
        callUnit("kick", "groupId" to groupId, "memberId" to memberId)

    override suspend fun changeGroupMemberPosition(
        groupId: Long,
        memberId: Long,
        position: GroupPosition
    ): Result<Unit> =
        callUnit("changeGroupMemberPosition", "groupId" to groupId, "memberId" to memberId, "position" to position)

    /**
     * join(groupId) below posts to the same function without a "reason" member.
     */
    override suspend fun join(
        groupId: Long,
        reason: String
    ): Result<Unit> =
        callUnit("join", "groupId" to groupId, "reason" to reason)

    override suspend fun join(
        groupId: Long
    ): Result<Unit> =
        callUnit("join", "groupId" to groupId)

    /**
     * isAgree carries both outcomes for one member per call. approvalGroupRequest further down
     * sends a list of Approval objects instead.
     */
    override suspend fun approval(
        groupId: Long,
        memberId: Long,
        isAgree: Boolean
    ): Result<Unit> =
        callUnit("approval", "groupId" to groupId, "memberId" to memberId, "isAgree" to isAgree)

    override suspend fun leave(
        groupId: Long
    ): Result<Unit> =
        callUnit("leave", "groupId" to groupId)

    /**
     * Decodes GroupPendingApproval entries, the counterpart of approval above.
     */
    override suspend fun getApprovals(
        groupId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<GroupPendingApproval>> =
        call("getApprovals", object : TypeToken<List<GroupPendingApproval>>() {}.type, "groupId" to groupId, "offset" to offset, "fetch" to fetch)

    /**
     * getMemberManagedGroups below sends exactly the same four members to a different function
     * name.
     */
    override suspend fun getMemberBelongGroups(
        memberId: Long,
        offset: Int,
        fetch: Int,
        includeAppGroup: Boolean
    ): Result<List<GroupResponseBody>> =
        call("getMemberBelongGroups", object : TypeToken<List<GroupResponseBody>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch, "includeAppGroup" to includeAppGroup)

    override suspend fun getMemberManagedGroups(
        memberId: Long,
        offset: Int,
        fetch: Int,
        includeAppGroup: Boolean
    ): Result<List<GroupResponseBody>> =
        call("getMemberManagedGroups", object : TypeToken<List<GroupResponseBody>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch, "includeAppGroup" to includeAppGroup)

    override suspend fun getGroupBoards(
        groupId: Long
    ): Result<List<Board>> =
        call("getGroupBoards", object : TypeToken<List<Board>>() {}.type, "groupId" to groupId)

    /**
     * startWeight is optional and added as JsonNull when absent; fetch is always sent.
     */
    override suspend fun getBoardArticles(
        boardId: Long,
        startWeight: Long?,
        fetch: Int
    ): Result<GetGroupBoardArticlesResponse> =
        call("getBoardArticles", object : TypeToken<GetGroupBoardArticlesResponse>() {}.type, "boardId" to boardId, "startWeight" to startWeight, "fetch" to fetch)

    /**
     * memberId may be null and is then added as JsonNull. roles uses the imported group v2 Role.
     */
    override suspend fun getGroupByRoles(
        memberId: Long?,
        roles: List<Role>
    ): Result<List<Group>> =
        call("getGroupByRoles", object : TypeToken<List<Group>>() {}.type, "memberId" to memberId, "roles" to roles)

    override suspend fun getRecommendedClubs(): Result<RecommendedClubsResponse> =
        call("getRecommendedClubs", object : TypeToken<RecommendedClubsResponse>() {}.type)

    /**
     * The JoinGroupRequest is nested under "joinGroupRequest" beside the groupId, not merged into
     * the top-level object.
     */
    override suspend fun joinGroup(
        groupId: Long,
        joinGroupRequest: JoinGroupRequest
    ): Result<Unit> =
        callUnit("joinGroup", "groupId" to groupId, "joinGroupRequest" to joinGroupRequest)

    override suspend fun kickGroupMember(
        groupId: Long,
        memberId: Long
    ): Result<Unit> =
        callUnit("kickGroupMember", "groupId" to groupId, "memberId" to memberId)

    /**
     * Each Approval in the list is converted by toJson in list order.
     */
    override suspend fun approvalGroupRequest(
        groupId: Long,
        approval: List<Approval>
    ): Result<Unit> =
        callUnit("approvalGroupRequest", "groupId" to groupId, "approval" to approval)

    override suspend fun leaveGroup(
        groupId: Long
    ): Result<Unit> =
        callUnit("leaveGroup", "groupId" to groupId)

    /**
     * BoardManipulation is also the type createGroupBoard sends, here keyed by boardId instead of
     * groupId.
     */
    override suspend fun updateGroupBoard(
        boardId: Long,
        board: BoardManipulation
    ): Result<Unit> =
        callUnit("updateGroupBoard", "boardId" to boardId, "board" to board)

    override suspend fun deleteGroupBoard(
        boardId: Long
    ): Result<Unit> =
        callUnit("deleteGroupBoard", "boardId" to boardId)

    /**
     * memberId here names the member who receives the group.
     */
    override suspend fun transferGroup(
        groupId: Long,
        memberId: Long
    ): Result<Unit> =
        callUnit("transferGroup", "groupId" to groupId, "memberId" to memberId)

    override suspend fun getGroupAdmins(
        groupId: Long
    ): Result<Admins> =
        call("getGroupAdmins", object : TypeToken<Admins>() {}.type, "groupId" to groupId)

    /**
     * roleId is a plain Int, not one of the Role objects used by getGroupByRoles.
     */
    override suspend fun getMembersByRole(
        roleId: Int
    ): Result<List<Long>> =
        call("getMembersByRole", object : TypeToken<List<Long>>() {}.type, "roleId" to roleId)

    /**
     * The reply is decoded as List<Int>, unlike the List<Long> id lists elsewhere. A value outside
     * Int range makes decoding fail, and the whole call returns a failure.
     */
    override suspend fun getSubscribed(
        memberId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<Int>> =
        call("getSubscribed", object : TypeToken<List<Int>>() {}.type, "memberId" to memberId, "offset" to offset, "fetch" to fetch)

    override suspend fun getGroupBoard(
        boardId: Long
    ): Result<BoardSingle> =
        call("getGroupBoard", object : TypeToken<BoardSingle>() {}.type, "boardId" to boardId)

    /**
     * Decodes one MemberRoles object. updateGroupMemberRoles below replies with nothing kept.
     */
    override suspend fun getGroupMemberRoles(
        groupId: Long,
        memberId: Long
    ): Result<MemberRoles> =
        call("getGroupMemberRoles", object : TypeToken<MemberRoles>() {}.type, "groupId" to groupId, "memberId" to memberId)

    /**
     * roleIds goes out as an array of numbers; an empty list is still sent as [].
     */
    override suspend fun updateGroupMemberRoles(
        groupId: Long,
        memberId: Long,
        roleIds: List<Int>
    ): Result<Unit> =
        callUnit("updateGroupMemberRoles", "groupId" to groupId, "memberId" to memberId, "roleIds" to roleIds)

    /**
     * Pages by a timestamp rather than an offset, and the timestamp passes through unchanged.
     */
    override suspend fun getGroupPendingRequests(
        groupId: Long,
        timestamp: Long,
        fetch: Int
    ): Result<PendingRequests> =
        call("getGroupPendingRequests", object : TypeToken<PendingRequests>() {}.type, "groupId" to groupId, "timestamp" to timestamp, "fetch" to fetch)

    /**
     * Same timestamp paging as getGroupPendingRequests, plus a keyword.
     */
    override suspend fun searchGroupPendingRequests(
        groupId: Long,
        keyword: String,
        timestamp: Long,
        fetch: Int
    ): Result<PendingRequests> =
        call("searchGroupPendingRequests", object : TypeToken<PendingRequests>() {}.type, "groupId" to groupId, "keyword" to keyword, "timestamp" to timestamp, "fetch" to fetch)

    /**
     * roles is sent as an array of group v2 Role values, and the reply is decoded as GroupMember2
     * entries.
     */
    override suspend fun getGroupMembers(
        groupId: Long,
        roles: List<Role>,
        offset: Int,
        fetch: Int
    ): Result<List<GroupMember2>> =
        call("getGroupMembers", object : TypeToken<List<GroupMember2>>() {}.type, "groupId" to groupId, "roles" to roles, "offset" to offset, "fetch" to fetch)

    /**
     * Returns the group.v2 GroupMember, spelled out in full because the imported GroupMember is a
     * different class used by getMembers.
     */
    override suspend fun searchGroupMember(
        groupId: Long,
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<com.privovio.backend2.forumocean.service.api.group.v2.GroupMember>> =
        call("searchGroupMember", object : TypeToken<List<com.privovio.backend2.forumocean.service.api.group.v2.GroupMember>>() {}.type, "groupId" to groupId, "keyword" to keyword, "offset" to offset, "fetch" to fetch)

    override suspend fun getColumnistVipGroup(
        columnistMemberId: Long
    ): Result<GetColumnistVipGroupResponse> =
        call("getColumnistVipGroup", object : TypeToken<GetColumnistVipGroupResponse>() {}.type, "columnistMemberId" to columnistMemberId)

    /**
     * Takes no arguments; the reply is a bare array of numbers.
     */
    override suspend fun getColumnistAll(): Result<List<Long>> =
        call("getColumnistAll", object : TypeToken<List<Long>>() {}.type)

    /**
     * The member id goes under the key "ownId", not "memberId".
     */
    override suspend fun getGroupsByPosition(
        ownId: Long,
        offset: Int,
        fetch: Int,
        positions: List<GroupPosition>,
        includeAppGroup: Boolean
    ): Result<List<GroupResponseBody>> =
        call("getGroupsByPosition", object : TypeToken<List<GroupResponseBody>>() {}.type, "ownId" to ownId, "offset" to offset, "fetch" to fetch, "positions" to positions, "includeAppGroup" to includeAppGroup)

    /**
     * Same keyword, offset and fetch shape as the other keyword searches, decoded into
     * GroupResponseBody entries.
     */
    override suspend fun getGroupsByKeyword(
        keyword: String,
        offset: Int,
        fetch: Int
    ): Result<List<GroupResponseBody>> =
        call("getGroupsByKeyword", object : TypeToken<List<GroupResponseBody>>() {}.type, "keyword" to keyword, "offset" to offset, "fetch" to fetch)

    /**
     * pinArticle and unpinArticle take a Long id, unlike the space-board pair, which takes
     * strings.
     */
    override suspend fun pinArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("pinArticle", "articleId" to articleId)

    override suspend fun unpinArticle(
        articleId: Long
    ): Result<Unit> =
        callUnit("unpinArticle", "articleId" to articleId)

    /**
     * Like isMemberSubscribe, a false reply succeeds; only a blank or null body fails.
     */
    override suspend fun hasNewGroupPending(
        groupId: Long
    ): Result<Boolean> =
        call("hasNewGroupPending", object : TypeToken<Boolean>() {}.type, "groupId" to groupId)

    /**
     * Reports by string id and carries no commentId, unlike createReport above with its numeric
     * ids.
     */
    override suspend fun createReportV2(
        id: String,
        reasonType: Int
    ): Result<Unit> =
        callUnit("createReportV2", "id" to id, "reasonType" to reasonType)

    /**
     * commentId may be null and is then added as JsonNull.
     */
    override suspend fun deleteReport(
        articleId: Long,
        commentId: Long?
    ): Result<Unit> =
        callUnit("deleteReport", "articleId" to articleId, "commentId" to commentId)

    /**
     * createReaction and deleteReaction address their target by a string id instead of articleId
     * and commentIndex.
     */
    override suspend fun createReaction(
        id: String,
        type: ReactionType
    ): Result<Unit> =
        callUnit("createReaction", "id" to id, "type" to type)

    override suspend fun deleteReaction(
        id: String
    ): Result<Unit> =
        callUnit("deleteReaction", "id" to id)

    /**
     * donateValue passes through with no check for zero or negative amounts.
     */
    override suspend fun createArticleDonate(
        articleId: Long,
        donateValue: Int
    ): Result<Unit> =
        callUnit("createArticleDonate", "articleId" to articleId, "donateValue" to donateValue)

    /**
     * Paged by offset and fetch, and decoded into DonateInfo entries.
     */
    override suspend fun getArticleDonate(
        articleId: Long,
        offset: Int,
        fetch: Int
    ): Result<List<DonateInfo>> =
        call("getArticleDonate", object : TypeToken<List<DonateInfo>>() {}.type, "articleId" to articleId, "offset" to offset, "fetch" to fetch)

    /**
     * body is declared as Content.Article, but gson.toJsonTree serializes by runtime class, so a
     * subtype's own fields are included.
     */
    override suspend fun createArticle(
        body: Content.Article
    ): Result<CreateArticleResponseBody> =
        call("createArticle", object : TypeToken<CreateArticleResponseBody>() {}.type, "body" to body)

    /**
     * createCollection and deleteCollection send the same {"articleId":…} body and keep nothing
     * from the reply.
     */
    override suspend fun createCollection(
        articleId: Long
    ): Result<Unit> =
        callUnit("createCollection", "articleId" to articleId)

    override suspend fun deleteCollection(
        articleId: Long
    ): Result<Unit> =
        callUnit("deleteCollection", "articleId" to articleId)

    /**
     * The id goes out as a JSON string, unlike deleteArticle's number.
     */
    override suspend fun deleteArticleV2(
        articleId: String
    ): Result<Unit> =
        callUnit("deleteArticleV2", "articleId" to articleId)

    /**
     * Nothing ties T to type, so each public method must pass a TypeToken for its own result type;
     * the compiler cannot check the match. The work runs on dispatcher, so the body read does not
     * block the caller's thread.
     */
    private suspend fun <T> call(
        name: String,
        type: Type,
        vararg arguments: Pair<String, Any?>
    ): Result<T> = withContext(dispatcher) {
        // runCatching wraps send, the body read and the decoding. Exceptions from any of them,
        // including EmptyBodyException and Gson parse errors, end up as Result.failure.
        runCatching {
            // string() reads the whole body into memory and closes it. body() may be null, which
            // the next check treats like a blank reply.
            val text = send(name, arguments).body()?.string()
            // Null, "" and whitespace-only replies all fail here, before Gson sees them.
            if (text.isNullOrBlank()) {
                throw EmptyBodyException()
            }
            // Gson returns null when the reply is the JSON literal null, so that case also fails
            // with EmptyBodyException. A well-formed value of the wrong shape makes Gson throw
            // instead.
            gson.fromJson<T>(text, type) ?: throw EmptyBodyException()
        }
    }

    /**
     * Every Result<Unit> method comes here. The reply is never decoded, so an empty or missing
     * body still succeeds once send returns.
     */
    private suspend fun callUnit(name: String, vararg arguments: Pair<String, Any?>): Result<Unit> =
        withContext(dispatcher) {
            runCatching {
                // Closing the body releases it without reading it. If body() is null, nothing is
                // closed.
                send(name, arguments).body()?.close()
                Unit
            }
        }

    /**
     * Shared by call and callUnit. Example: send("follow", arrayOf("memberId" to 7L)) builds
     * {"memberId":7}, posts it to ServicePaths.FORUM_PREFIX + "follow" with
     * setting.authorization(), and returns the response as checkIsSuccessful hands it back.
     */
    private suspend fun send(
        name: String,
        arguments: Array<out Pair<String, Any?>>
    ): Response<ResponseBody> {
        // A fresh object is built for each request. Pairs are added in argument order, and a
        // repeated key would keep only the last value, because JsonObject.add replaces an existing
        // member.
        val body = JsonObject()
        // Every value, null included, passes through toJson, so no pair is skipped.
        arguments.forEach { (key, value) -> body.add(key, toJson(value)) }
        // The authorization value is read from setting on every request, not captured when the
        // class is built.
        return service.call(ServicePaths.FORUM_PREFIX + name, setting.authorization(), body)
            .checkIsSuccessful()
    }

    /**
     * Builders and helpers are matched before Iterable, so one that also implemented Iterable
     * would still be sent through create(). Lists and sets recurse element by element, so a
     * List<IChannelNameBuilder> becomes an array of created names and nested lists become nested
     * arrays. A Map is not Iterable and goes to Gson whole. null becomes JsonNull, and every other
     * value is serialized by its runtime class.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        is IChannelNameBuilder -> gson.toJsonTree(value.create())
        is IUpdateArticleHelper -> gson.toJsonTree(value.create())
        is IUpdateCommentHelper -> gson.toJsonTree(value.create())
        is Iterable<*> -> com.google.gson.JsonArray().also { array -> value.forEach { array.add(toJson(it)) } }
        else -> gson.toJsonTree(value)
    }
}
