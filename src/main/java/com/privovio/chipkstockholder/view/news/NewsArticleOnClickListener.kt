package com.privovio.chipkstockholder.view.news

import com.privovio.chipkstockholder.model.news.NewsArticle

/**
 * 監聽articleItem 點擊
 */
interface NewsArticleOnClickListener {

    /**
     * 點選文章
     *
     * @param data 目前點選的文章資訊
     * @param position 目前點選的文章在RecyclerView 位置
     */
    fun onClick(data: NewsArticle, position: Int)
}
