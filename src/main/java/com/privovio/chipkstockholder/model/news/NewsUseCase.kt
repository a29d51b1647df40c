package com.privovio.chipkstockholder.model.news

import java.util.Calendar
import kotlin.Result

/**
 * 新聞邏輯層
 */
interface NewsUseCase {

    /**
     * 取得每日頭條新聞
     *
     * @param fetchCount 一次要取多少筆資料
     * @param baseArticleId 查詢的起始 [NewsArticle.id]
     */
    suspend fun getDailyHeadlineNews(fetchCount: Int, baseArticleId: Long): Result<List<NewsArticle>>

    /**
     * 取得股票新聞
     *
     * @param baseArticleId 查詢的起始 [NewsArticle.id]
     * @param stockId 股票代號
     * @param stockName 股票名稱
     * @param fromDate 查詢起始日
     * @param beforeDays 往前幾天
     * @param fetchSize 一次取多少筆資料
     */
    suspend fun getStockPopularNews(baseArticleId: Long,
                                    stockId: String,
                                    stockName: String,
                                    fromDate: Calendar,
                                    beforeDays: Int,
                                    fetchSize: Int): Result<List<NewsArticle>>

    /**
     * 將新聞狀態設定為已讀取
     *
     * @param id [NewsArticle]
     * @return [NewsArticle] 列表
     */
    suspend fun setHasRead(id: Long): List<NewsArticle>

    /**
     * 重置暫存
     */
    suspend fun resetCache()
}
