/*
 * Adapts a group chat article response to ChatArticleDTO. It copies the shared article fields into
 * an ArticleResponseBodyV2, so Backend2ArticleV2DTO applies the same article rules. The unsend
 * flag is read separately.
 */
package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GroupArticlesResponseBody
import com.privovio.forum.core.Market

internal class Backend2ChatArticleDTO(
    private val setting: Setting,
    private val dto: GroupArticlesResponseBody,
    private val markets: Map<String, Market>
) : ChatArticleDTO{
    /**
     * Each call builds a new response object and a new adapter. Any field of
     * GroupArticlesResponseBody that is not copied here, such as unsend, is never seen by the
     * article adapter.
     */
    override fun articleDTO(): ArticleDTO {
        return ArticleResponseBodyV2(
            id = dto.id,
            creatorId = dto.creatorId,
            articleContent = dto.articleContent,
            createTime = dto.createTime,
            modifyTime = dto.modifyTime,
            myEmoji = dto.myEmoji,
            emojiCount = dto.emojiCount,
            collected = dto.collected,
            collectCount = dto.collectCount,
            myCommentIndex = dto.myCommentIndex,
            commentCount = dto.commentCount,
            shareCount = dto.shareCount,
            interested = dto.interested,
            interestCount = dto.interestCount,
            rewardPoints = dto.rewardPoints,
            donateCount = dto.donateCount,
            voteCount = dto.voteCount,
            voteStatus = dto.voteStatus,
            totalReportCount = dto.totalReportCount,
            hasReport = dto.hasReport,
            isHidden = dto.isHidden,
            anonymous = dto.anonymous,
            authType = dto.authType,
            isPromotedArticle = dto.isPromotedArticle,
            isPinnedPromotedArticle = dto.isPinnedPromotedArticle
        ).let {
            Backend2ArticleV2DTO(setting, it, markets)
        }
    }

    /**
     * A null unsend value counts as false.
     */
    override fun unsend(): Boolean {
        return dto.unsend ?: false
    }
}
