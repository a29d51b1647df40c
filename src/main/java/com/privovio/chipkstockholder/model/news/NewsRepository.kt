package com.privovio.chipkstockholder.model.news

import java.util.Calendar
import kotlin.Result

/**
 * 新聞資料倉儲
 */
interface NewsRepository {

    /**
     * 取得每日頭條新聞
     *
     * @param fetchSize 一次取多少筆資料
     * @param baseArticleId 查詢的起始 [NewsArticle.id]
     */
    suspend fun getDailyHeadlineNewsArticles(fetchSize: Int, baseArticleId: Long): Result<List<NewsArticle>>

    /**
     * 取得受歡迎的股票代碼與名稱
     */
    suspend fun getPopularStockIdWithNames(): Result<List<Pair<String, String>>>

    /**
     * 取得股票相關新聞
     *
     * @param baseArticleId 查詢的起始 [NewsArticle.id]
     * @param stockId 股票代號
     * @param stockName 股票名稱
     * @param fromDate 查詢起始日
     * @param beforeDays 往前幾天
     * @param fetchSize 一次取多少筆資料
     */
    suspend fun getStockPopularNewsArticles(baseArticleId: Long,
                                            stockId: String,
                                            stockName: String,
                                            fromDate: Calendar,
                                            beforeDays: Int,
                                            fetchSize: Int): Result<List<NewsArticle>>

    /**
     * 將新聞狀態設定為已讀取
     *
     * @param articleId [NewsArticle]
     */
    suspend fun setHasRead(articleId: Long)
}
