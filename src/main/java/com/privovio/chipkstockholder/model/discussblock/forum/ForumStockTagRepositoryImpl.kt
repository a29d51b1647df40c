/*
 * Handles a click on a stock tag in forum content by opening StockDetailActivity for that stock.
 * The page it lands on depends on the forum the click came from.
 */
package com.privovio.chipkstockholder.model.discussblock.forum

import android.content.Context
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import com.privovio.discussblock.model.repository.forum.ForumStockTagRepository
import com.privovio.discussblock.model.vo.DiscussFrom

/**
 * 個股標籤論壇點擊轉場
 */
class ForumStockTagRepositoryImpl : ForumStockTagRepository {

    override fun redirectStockTag(
        context: Context,
        commKey: String,
        commName: String,
        from: DiscussFrom
    ) {
        // FORUM and INDEX_FORUM map to popular-forum pages that carry no commKey.
        // CUSTOM_GROUP_FORUM and every other source fall back to the popular forum of the tapped
        // stock.
        val page = when (from) {
            DiscussFrom.FORUM -> Page.News.Forum.Nothing.Popular
            DiscussFrom.INDEX_FORUM -> Page.Market.Forum.Popular
            DiscussFrom.CUSTOM_GROUP_FORUM -> Page.StockDetail.Forum.Popular(commKey = commKey)
            else -> Page.StockDetail.Forum.Popular(commKey = commKey)
        }
        // commKey and commName are passed to the activity in every case, even when the chosen page
        // does not carry the stock key.
        context.startActivity(
            StockDetailActivity.createIntent(
                context = context,
                commKey = commKey,
                commName = commName,
                defaultSelectTabPage = -1,
                page = page
            )
        )
    }

}
