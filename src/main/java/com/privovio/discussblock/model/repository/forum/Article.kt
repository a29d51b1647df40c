/*
 * Converts article records from two backend services, and comment records, into the local Article
 * model through three toArticle extension functions. Each one reads the source fields into locals
 * and fills missing values through orEmpty, orZero and orFalse. It then builds a shared Author and
 * branches on the source article type. That branch picks an ArticleType and attaches the
 * type-specific parts: a QuestionState for questions and a TweetedArticle for retweets. A record
 * without an articleId or an article type yields null instead of an Article. The functions share
 * no state and can be called in any order.
 */
package com.privovio.discussblock.model.repository.forum

import com.privovio.backend2.ocean.service.api.variable.Comment
import com.privovio.backend2.ocean.service.api.variable.OceanArticleType

/**
 * oceanService 文章 轉換成本地端的model
 *
 * @return 文章Model
 */
fun com.privovio.backend2.ocean.service.api.variable.Article.toArticle(): Article? {
    // Both identifiers are required, and a record missing either is dropped as null, so callers
    // receive a nullable result and have to handle it.
    val articleId = this.articleId ?: return null
    val articleType = this.articleType ?: return null
    val title = this.title.orEmpty()
    val sourceUrl = this.sourceUrl.orEmpty()
    val tweetedCount = this.retweetCount.orZero()
    val totalViewCount = this.clickCount.orZero()
    val content = this.content.orEmpty()
    val createTimestamp = this.createTime.orZero()
    // At most one image URL is kept. A null or empty contentImage gives an empty list, and any
    // other value gives a single-element list. A whitespace-only value such as "  " passes
    // isNotEmpty and is kept here, unlike the blank check in the mobileOceanService conversion.
    val imageUrls = this.contentImage?.let {
        if (it.isNotEmpty()) {
            listOf(it)
        } else {
            emptyList()
        }
    } ?: emptyList()
    val videoUrl = this.contentVideoUrl.orEmpty()
    // A tag is kept only when both commKey and commName are present, so three tags where one lacks
    // commName produce two MentionTags. A null stockTags list gives an empty list.
    val mentionTags = this.stockTags?.mapNotNull { stockTag ->
        val commKey = stockTag.commKey ?: return@mapNotNull null
        val commName = stockTag.commName ?: return@mapNotNull null
        MentionTag(
            commKey = commKey,
            commName = commName
        )
    } ?: listOf()
    val likeCount = this.likeCount.orZero()
    val replyCount = this.replyCount.orZero()
    val isLiked = this.isLiked.orFalse()
    val isCollected = this.isCollected.orFalse()
    val collectedCount = this.collectCount.orZero()
    // Author fields come from the nested authorInfo. A missing authorInfo leaves channelName and
    // channelIcon empty and the numeric fields at their orZero fallback, while isFollowedAuthor is
    // read from the article itself.
    val author = Author(
        channelId = this.authorInfo?.channelId.orZero(),
        channelName = this.authorInfo?.channelName.orEmpty(),
        channelIcon = this.authorInfo?.image.orEmpty(),
        stageLevel = this.authorInfo?.levelInfo?.currentLevel.orZero(),
        isFollowedAuthor = this.isFollowedAuthor.orFalse()
    )

    // The when is used as an expression without else, so it must cover every OceanArticleType, and
    // a new constant will not compile here until it gets a branch.
    return when (articleType) {
        OceanArticleType.Article -> {
            // Only the regular article branch passes title, sourceUrl, tweetedCount and
            // totalViewCount; the other branches leave these to the Article constructor's
            // defaults.
            Article(
                articleId = articleId,
                title = title,
                sourceUrl = sourceUrl,
                tweetedCount = tweetedCount,
                totalViewCount = totalViewCount,
                type = ArticleType.Regular,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        // Replies map to ArticleType.Reply and carry the shared content, counters and author, but
        // no title or source fields.
        OceanArticleType.ArticleReply -> {
            Article(
                articleId = articleId,
                type = ArticleType.Reply,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        // Question details come from askInfo, and when askInfo is null every QuestionState field
        // falls back through orZero. Only question branches set isAnonymous.
        OceanArticleType.Question -> {
            val questionState = QuestionState(
                totalPoint = this.askInfo?.totalPoint.orZero(),
                bestAnswerArticleId = this.askInfo?.bestAnswerArticleId.orZero(),
                interestedCount = this.askInfo?.interestedCount.orZero()
            )
            val isAnonymous = this.isAnonymous.orFalse()

            Article(
                articleId = articleId,
                type = ArticleType.Question,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author,
                questionState = questionState,
                isAnonymous = isAnonymous
            )
        }

        // A reply to a question maps to ArticleType.Answer, which is distinct from Reply for
        // replies to ordinary articles.
        OceanArticleType.QuestionReply -> {
            Article(
                articleId = articleId,
                type = ArticleType.Answer,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        OceanArticleType.RetweetArticle -> {
            // The embedded original is built even when retweetOriginalArticle is null; its id and
            // counts then take the orZero fallback and its channelName and content are empty. Its
            // sourceUrl comes from the retweeting article rather than the original, and its
            // content is filled from the original's title.
            val tweetedArticle = TweetedArticle(
                articleId = this.retweetOriginalArticle?.articleId.orZero(),
                likeCount = this.retweetOriginalArticle?.likeCount.orZero(),
                sourceUrl = sourceUrl,
                channelName = this.retweetOriginalArticle?.authorInfo?.channelName.orEmpty(),
                content = this.retweetOriginalArticle?.title.orEmpty(),
                retweetCount = this.retweetOriginalArticle?.retweetCount.orZero()
            )

            Article(
                articleId = articleId,
                type = ArticleType.Retweet,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author,
                tweetedArticle = tweetedArticle
            )
        }
    }
}

/**
 * mobileOceanService 文章 轉換成本地端的model
 *
 * @return 文章Model
 */
fun com.privovio.backend2.mobileocean.service.api.common.article.Article.toArticle(): Article? {
    // Performs the same mapping for the mobileOceanService model, whose fields are named
    // differently (contentVideoPath, flat author fields). It reads no collect count, so every
    // branch passes collectedCount = 0.
    val articleId = this.articleId ?: return null
    val content = this.content.orEmpty()
    val createTimestamp = this.createTime.orZero()
    // Null, "" and "   " all yield an empty list here because the check is for blank rather than
    // empty; any other value yields a single URL.
    val imageUrls = if (this.contentImage.isNullOrBlank()) {
        emptyList()
    } else {
        // orEmpty only satisfies the non-null type for listOf, since the blank check above has
        // already excluded null.
        listOf(this.contentImage.orEmpty())
    }
    val videoUrl = this.contentVideoPath.orEmpty()
    // Elements of stockTags can themselves be null in this model, hence the safe calls. Null
    // elements and tags without commKey or commName are dropped.
    val mentionTags = this.stockTags?.mapNotNull { stockTag ->
        val commKey = stockTag?.commKey ?: return@mapNotNull null
        val commName = stockTag?.commName ?: return@mapNotNull null
        MentionTag(
            commKey = commKey,
            commName = commName
        )
    } ?: listOf()
    val likeCount = this.likeCount.orZero()
    val replyCount = this.replyCount.orZero()
    val isLiked = this.isLiked.orFalse()
    val isCollected = this.isCollected.orFalse()
    // Author data is read from flat fields on the article, with stageLevel taken from its
    // levelInfo.
    val author = Author(
        channelId = this.authorChannelId.orZero(),
        channelName = this.authorName.orEmpty(),
        channelIcon = this.authorImage.orEmpty(),
        stageLevel = this.levelInfo?.currentLevel.orZero(),
        isFollowedAuthor = this.isFollowedAuthor.orFalse()
    )
    // The type is checked only after the shared values are built, but a null type still discards
    // the record as null.
    val articleType = this.articleType ?: return null

    // This when must cover every constant of the mobile ArticleType, so a new constant needs a
    // branch before this compiles.
    return when (articleType) {
        com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralArticle -> {
            // Unlike the oceanService mapping, the regular branch sets no title, sourceUrl,
            // tweetedCount or totalViewCount, so those take the constructor defaults.
            Article(
                articleId = articleId,
                type = ArticleType.Regular,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = 0,
                author = author
            )
        }

        // GeneralCommet maps to Reply and QuestionCommet below maps to Answer, which matches
        // ArticleReply and QuestionReply in the oceanService mapping.
        com.privovio.backend2.mobileocean.service.api.common.ArticleType.GeneralCommet -> {
            Article(
                articleId = articleId,
                type = ArticleType.Reply,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = 0,
                author = author
            )
        }

        com.privovio.backend2.mobileocean.service.api.common.ArticleType.QuestionCommet -> {
            Article(
                articleId = articleId,
                type = ArticleType.Answer,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = 0,
                author = author
            )
        }

        // Question handling matches the oceanService version: askInfo fields with an orZero
        // fallback, plus isAnonymous.
        com.privovio.backend2.mobileocean.service.api.common.ArticleType.Question -> {
            val questionState = QuestionState(
                totalPoint = this.askInfo?.totalPoint.orZero(),
                bestAnswerArticleId = this.askInfo?.bestAnswerArticleId.orZero(),
                interestedCount = this.askInfo?.interestedCount.orZero()
            )
            val isAnonymous = this.isAnonymous.orFalse()

            Article(
                articleId = articleId,
                type = ArticleType.Question,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = 0,
                author = author,
                questionState = questionState,
                isAnonymous = isAnonymous
            )
        }

        com.privovio.backend2.mobileocean.service.api.common.ArticleType.RetweetArticle -> {
            val retweetArticle = this.retweetOriginalArticle
            // The original is embedded only when it has an articleId; otherwise
            // TweetedArticle.EMPTY is used. Its sourceUrl and content come from the original
            // itself, unlike the oceanService version, which uses the retweeting article's
            // sourceUrl and the original's title.
            val tweetedArticle = retweetArticle?.articleId?.let {
                TweetedArticle(
                    articleId = it,
                    likeCount = retweetArticle.likeCount.orZero(),
                    sourceUrl = retweetArticle.sourceUrl.orEmpty(),
                    channelName = retweetArticle.authorName.orEmpty(),
                    content = retweetArticle.content.orEmpty(),
                    retweetCount = retweetArticle.retweetCount.orZero()
                )
            } ?: TweetedArticle.EMPTY

            Article(
                articleId = articleId,
                type = ArticleType.Retweet,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = 0,
                author = author,
                tweetedArticle = tweetedArticle
            )
        }
    }
}

// 將留言轉換成本地端的文章model，依文章類型建立對應結構
fun Comment.toArticle(): Article? {
    // Comment records lack many article fields, so those are fixed: no mention tags, replyCount 0,
    // not collected, collectedCount 0 and isFollowedAuthor false.
    val articleId = this.articleId ?: return null
    val content = this.content.orEmpty()
    val createTimestamp = this.createTime.orZero()
    val contentImage = this.contentImage
    // contentImage is a local val, so the null check smart-casts it for listOf; a null or empty
    // value gives an empty list.
    val imageUrls = if (contentImage.isNullOrEmpty()) emptyList() else listOf(contentImage)
    val videoUrl = this.contentVideoUrl.orEmpty()
    val mentionTags = listOf<MentionTag>()
    val likeCount = this.likeCount.orZero()
    val replyCount = 0
    val isLiked = this.isLike.orFalse()
    val isCollected = false
    val collectedCount = 0
    val author = Author(
        channelId = this.authorInfo?.channelId.orZero(),
        channelName = this.authorInfo?.channelName.orEmpty(),
        channelIcon = this.authorInfo?.image.orEmpty(),
        stageLevel = this.authorInfo?.levelInfo?.currentLevel.orZero(),
        isFollowedAuthor = false
    )

    // The elvis return inside the when subject exits the function with null when articleType is
    // missing. The when must also cover every OceanArticleType.
    return when (this.articleType ?: return null) {
        OceanArticleType.Article -> {
            // The regular branch sets title and sourceUrl to empty strings and both counts to 0
            // explicitly, rather than relying on the constructor defaults.
            Article(
                articleId = articleId,
                title = "",
                sourceUrl = "",
                tweetedCount = 0,
                totalViewCount = 0,
                type = ArticleType.Regular,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        OceanArticleType.ArticleReply -> {
            Article(
                articleId = articleId,
                type = ArticleType.Reply,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        OceanArticleType.Question -> {
            // Comments carry no question details, so QuestionState is all zeros and isAnonymous is
            // false.
            val questionState = QuestionState(
                totalPoint = 0,
                bestAnswerArticleId = 0L,
                interestedCount = 0
            )
            val isAnonymous = false

            Article(
                articleId = articleId,
                type = ArticleType.Question,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author,
                questionState = questionState,
                isAnonymous = isAnonymous
            )
        }

        OceanArticleType.QuestionReply -> {
            Article(
                articleId = articleId,
                type = ArticleType.Answer,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author
            )
        }

        OceanArticleType.RetweetArticle -> {
            // A comment provides no original article, so a TweetedArticle with zero id and counts
            // and empty text is built here rather than using TweetedArticle.EMPTY.
            val tweetedArticle = TweetedArticle(
                articleId = 0,
                likeCount = 0,
                sourceUrl = "",
                channelName = "",
                content = "",
                retweetCount = 0
            )
            Article(
                articleId = articleId,
                type = ArticleType.Retweet,
                content = content,
                createTimestamp = createTimestamp,
                imageUrls = imageUrls,
                videoUrl = videoUrl,
                mentionTags = mentionTags,
                likeCount = likeCount,
                replyCount = replyCount,
                isLiked = isLiked,
                isCollected = isCollected,
                collectedCount = collectedCount,
                author = author,
                tweetedArticle = tweetedArticle
            )
        }
    }
}
