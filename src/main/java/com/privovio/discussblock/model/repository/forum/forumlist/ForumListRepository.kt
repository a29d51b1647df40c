package com.privovio.discussblock.model.repository.forum.forumlist

import com.privovio.discussblock.model.repository.forum.Article
import io.reactivex.Single

/**
 * 取得分類下的文章列表。
 */
interface ForumListRepository {

    /**
     * 取得討論區文章列表。
     * @param forumRequest [ForumRequest]。
     * @return [Single]。和後端要討論區文章列表。
     * - error 表示有錯誤產生
     */
    fun getArticles(forumRequest: ForumRequest): Single<List<Article>>

}
