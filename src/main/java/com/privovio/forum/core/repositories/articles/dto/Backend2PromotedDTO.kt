/*
 * Adapts a promoted article response to PromotedArticleDTO. Its shared article fields are copied
 * into an ArticleResponseBodyV2 and read through Backend2ArticleV2DTO, with the same setting and
 * markets. The promoted title is exposed on its own.
 */
package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.promoted.PromotedArticleResponseBody
import com.privovio.forum.core.Market
import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO

internal class Backend2PromotedDTO(
    private val setting: Setting,
    private val dto: PromotedArticleResponseBody,
    private val markets: Map<String, Market>
) : PromotedArticleDTO {

    override fun article(): ArticleDTO {
        // This copies the same field list as Backend2ChatArticleDTO.articleDTO(). A field added to
        // ArticleResponseBodyV2 but left out here stays invisible to Backend2ArticleV2DTO, and
        // each call builds a new adapter.
        return Backend2ArticleV2DTO(
            setting, ArticleResponseBodyV2(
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
            ), markets
        )
    }

    override fun promotedArticleTitle(): String {
        // A missing promoted title becomes an empty string.
        return dto.promotedArticleTitle.orEmpty()
    }
}
