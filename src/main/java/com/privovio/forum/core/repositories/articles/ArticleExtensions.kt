/*
 * Turns forum response bodies into the article wrapper used by the repositories, and attaches the
 * market of each commodity tag. getPreloadTagMarkets resolves tag keys to markets: US stocks are
 * mapped directly and every other type is looked up through the commodity repository.
 * asBackend2ArticleV2DTO copies a group-article body into the regular article response type and
 * bundles it with that map and the setting.
 */
package com.privovio.forum.core.repositories.articles

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBodyV2
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GroupArticlesResponseBody
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.StockType
import com.privovio.forum.core.Market
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleV2DTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository

/**
 * 從標籤資訊轉成商品資訊
 * 1. 美股直接視為美國市場
 * 2. 其他類型向商品資料查詢市場, 查不到則略過
 */
suspend fun List<CommodityTagInfo>.getPreloadTagMarkets(
    commodityRepo: CommodityRepository
): Map<String, Market> {
    // Tags with a null commodityKey, and lookups that fail, are both dropped by mapNotNull. The
    // lookups run one after another in list order, since mapNotNull is inline and the suspend call
    // runs inside it. When two tags share a key, toMap keeps the later pair. For example, key "A"
    // typed USStock plus key "B" whose lookup fails yields {"A" to Market.US}.
    return mapNotNull { commodityTagInfo ->
        commodityTagInfo.commodityKey?.let { key ->
            when (commodityTagInfo.type) {
                // Answered without a repository call, so US stock tags never depend on commodity
                // data.
                StockType.USStock -> {
                    key to Market.US
                }
                //有可能為期貨 會找不到資料
                else -> {
                    // A failed Result becomes null here, so the tag is skipped rather than failing
                    // the whole conversion.
                    commodityRepo.getMarketByStockId(key).getOrNull()?.let {
                        key to it
                    }
                }
            }
        }
    }.toMap()
}

/**
 * convert to wrapper class
 */
suspend fun GroupArticlesResponseBody.asBackend2ArticleV2DTO(
    setting: Setting,
    commodityRepository: CommodityRepository
): Backend2ArticleV2DTO {
    // A null articleContent or a null commodityTags list gives an empty market map instead of an
    // error.
    return Backend2ArticleV2DTO(
        setting = setting,
        dto = this.asArticleResponseBodyV2(),
        markets = this.articleContent?.commodityTags?.getPreloadTagMarkets(
            commodityRepo = commodityRepository
        ) ?: emptyMap()
    )
}


/**
 * Copies each field one-to-one by name. A field added to either type carries over only once it is
 * listed here.
 */
private fun GroupArticlesResponseBody.asArticleResponseBodyV2(): ArticleResponseBodyV2 {
    return ArticleResponseBodyV2(
        id = this.id,
        creatorId = this.creatorId,
        articleContent = this.articleContent,
        createTime = this.createTime,
        modifyTime = this.modifyTime,
        myEmoji = this.myEmoji,
        emojiCount = this.emojiCount,
        collected = this.collected,
        collectCount = this.collectCount,
        myCommentIndex = this.myCommentIndex,
        commentCount = this.commentCount,
        shareCount = this.shareCount,
        interested = this.interested,
        interestCount = this.interestCount,
        rewardPoints = this.rewardPoints,
        donateCount = this.donateCount,
        voteCount = this.voteCount,
        voteStatus = this.voteStatus,
        totalReportCount = this.totalReportCount,
        hasReport = this.hasReport,
        isHidden = this.isHidden,
        anonymous = this.anonymous,
        authType = this.authType,
        isPromotedArticle = this.isPromotedArticle,
        isPinnedPromotedArticle = this.isPinnedPromotedArticle
    )
}
