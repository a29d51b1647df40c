package com.privovio.backend2.ocean.service.api.variable

/**
 * The article fields a list or article call should fill; sent as `needInfo=Title,ContentImage,..`
 * or `needInfo=All`.
 */
class ArticleNeedInfo : LinkedHashSet<ArticleNeedInfo.NeedInfo>() {

    private var isNeedAll: Boolean = false

    /** Asks for every field (true) or only the ones added (false). */
    fun setIsNeedAll(isNeedAll: Boolean): ArticleNeedInfo {
        this.isNeedAll = isNeedAll
        return this
    }

    /** The query value. */
    fun toQuery(): String = if (isNeedAll || isEmpty()) "All" else joinToString(",") { it.name }

    enum class NeedInfo {
        Title,
        ContentImage,
        ContentVideoUrl,
        ArticleFrom,
        StockTags,
        SourceUrl,
        IsLikedAndIsDisliked,
        IsCollected,
        IsFollowedAuthor,
        AuthorInfo,
        AuthorInfoLevel,
        AuthorInfoDiamond,
        LocationChannelInfo,
        TipInfo,
        LikeCount,
        DislikeCount,
        ReplyCount,
        RetweetCount,
        ClickCount
    }
}

/**
 * The channel (member) fields a call should fill; sent as `channelInfo=Image,IsFollowed,..`.
 */
class ChannelNeedInfo : LinkedHashSet<ChannelInfoOption>() {
    fun toQuery(): String = joinToString(",") { it.queryName }
}

/** A channel field that can be asked. */
sealed class ChannelInfoOption(val queryName: String) {

    /** Fields of a member's channel. */
    sealed class Member(name: String) : ChannelInfoOption(name) {
        object Image : Member("Image")
        object IsFollowed : Member("IsFollowed")
        object Description : Member("Description")
        object DiamondInfo : Member("DiamondInfo")
        object FansCount : Member("FansCount")
        object LikeCount : Member("LikeCount")
        object ArticleCount : Member("ArticleCount")
        object LevelInfo : Member("LevelInfo")
        object AnswersCount : Member("AnswersCount")
        object AttentionCount : Member("AttentionCount")
        object MemberRegisterTime : Member("MemberRegisterTime")
        object EvaluationInfo : Member("EvaluationInfo")
        object ViewerClubInfo : Member("ViewerClubInfo")
    }
}
