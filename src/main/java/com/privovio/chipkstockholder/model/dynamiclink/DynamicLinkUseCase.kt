package com.privovio.chipkstockholder.model.dynamiclink

import android.content.Intent

/**
 * Builds share Intents for a stock or a news article. Both calls suspend and report failure inside
 * the returned Result, so callers must check it first.
 */
interface DynamicLinkUseCase {

    /**
     * 取得個股分享[android.content.Intent]
     *
     * @param commKey 股票代碼
     * @param commName 股票名稱
     *
     * @return [Result]
     * - Success return [android.content.Intent].
     * - Fail return [Throwable]
     */
    suspend fun getStockDetailShareIntent(
        commKey: String,
        commName: String
    ): Result<Intent>

    /**
     * 取得新聞分享[android.content.Intent]
     *
     * @param articleTitle 文章標題
     * @param articleId 文章id
     * @param sourceUrl 原始網址
     *
     * @return [Result]
     * - Success return [android.content.Intent].
     * - Fail return [Throwable]
     */
    suspend fun getNewsShareIntent(
        articleTitle: String,
        articleId: Long,
        sourceUrl: String
    ): Result<Intent>
}
