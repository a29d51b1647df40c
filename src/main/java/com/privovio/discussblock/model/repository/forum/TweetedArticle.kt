/*
 * Carries an article's id, like and retweet counts, source URL, channel name and content, plus a
 * lazily created EMPTY instance.
 */
package com.privovio.discussblock.model.repository.forum

data class TweetedArticle(
    val articleId: Long,
    val likeCount: Int,
    val sourceUrl: String,
    val channelName: String,
    val content: String,
    val retweetCount:Int
) {
    companion object {
        val EMPTY: TweetedArticle by lazy {
            emptyTweetedArticle()
        }
    }
}
