/*
 * Extension functions that each bind one field of a forum Article, or of a Question or Retweet, to
 * one view, mostly by passing that field to a shared setter helper; the Question and Retweet ones
 * apply only to those subtypes.
 */
package com.privovio.discussblock.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privovio.discussblock.model.usecase.forum.Article
import java.util.concurrent.TimeUnit

/**
 * The lines of an article's content shown in the forum list.
 */
private const val FORUM_LIST_CONTENT_MAX_LINES = 5

fun Article.bindAuthorAvatar(imageView: ImageView) {
    // Only anonymous questions hide the author; every other article kind shows the author's image.
    if (this is Article.Question && isAnonymous) {
        displayAnonymousAvatar(imageView)
    } else {
        displayAvatar(imageView, author.image)
    }
}

fun Article.bindAuthorName(textView: TextView) {
    setAuthorName(textView, author.channelName)
}

fun Article.bindLevel(textView: TextView) {
    setLevel(textView, author.currentLevel)
}

fun Article.bindPostTime(textView: TextView) {
    // createTime is in seconds, so the unit is passed along with it.
    setPostTime(textView, createTime, TimeUnit.SECONDS)
}

/**
 * The content, cut after a fixed number of lines.
 */
fun Article.bindContentWithFixedLine(textView: TextView) {
    setContent(textView, content)
    // Set after the content; ellipsize END closes the fifth visible line with an ellipsis when the
    // text runs longer.
    textView.maxLines = FORUM_LIST_CONTENT_MAX_LINES
    textView.ellipsize = TextUtils.TruncateAt.END
}

fun Article.bindContentImage(
    imagePreview1ImageView: ImageView,
    imagePreview2ImageView: ImageView,
    imagePreview3ImageView: ImageView,
    container: View
) {
    setContentImage(imagePreview1ImageView, imagePreview2ImageView, imagePreview3ImageView, container, contentImage)
}

fun Article.bindContentYoutubeVideoPreviewImage(container: View, imageView: ImageView) {
    setContentYoutubeVideoPreviewImage(contentVideoUrl, container, imageView)
}

fun Article.bindBookmarkImage(imageView: ImageView) {
    setBookmarkImage(imageView, isBookmark)
}

fun Article.bindBookmarkCount(textView: TextView) {
    // Passes the count together with whether the user bookmarked it; the like count below is
    // passed the same way.
    setBookmarkCount(textView, bookmarkCount, isBookmark)
}

fun Article.bindReplyImage(imageView: ImageView) {
    setReplyImage(imageView, replyCount)
}

fun Article.bindReplyCount(textView: TextView) {
    setReplyCount(textView, replyCount)
}

fun Article.bindLikeImage(imageView: ImageView) {
    setLikeImage(imageView, isLiked)
}

fun Article.bindLikeCount(textView: TextView) {
    setLikeCount(textView, likeCount, isLiked)
}

fun Article.Question.bindAnswerImage(imageView: ImageView) {
    // Answers are counted by replyCount, the same field the reply binders use.
    setAnswerImage(imageView, replyCount)
}

fun Article.Question.bindAnswerCount(textView: TextView) {
    setAnswerCount(textView, replyCount)
}

/**
 * Solved once a best answer is chosen; otherwise the points offered.
 */
fun Article.Question.bindQuestionState(textView: TextView) {
    // A best-answer id of 0 means none has been chosen: e.g. 0 gives solved = false, so the points
    // total is shown.
    setQuestionState(textView, questionState.bestAnswerArticleId != 0L, questionState.totalPoint)
}

fun Article.Question.bindQuestionCoin(imageView: ImageView) {
    // Uses the same solved test as bindQuestionState, so the coin agrees with the state text.
    setQuestionCoin(imageView, questionState.bestAnswerArticleId != 0L)
}

fun Article.Question.bindInterestedCount(textView: TextView) {
    setInterestedCount(textView, questionState.interestedCount)
}

/**
 * The channel of the retweeted article.
 */
fun Article.Retweet.bindRetweetSource(textView: TextView) {
    // Set directly on the view, without a shared helper.
    textView.text = tweetedArticle.channelName
}

/**
 * The content of the retweeted article.
 */
fun Article.Retweet.bindRetweetContent(textView: TextView) {
    textView.text = tweetedArticle.content
}
