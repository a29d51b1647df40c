/*
 * Shows a question article in the forum list and turns taps on its parts into ForumListEvent
 * values for the listener held by the base class. Click handlers are attached once in the
 * constructor and only emit events through sendForumListEvent, so they keep working as the holder
 * is rebound to other items and listeners. bind copies the question's author, post time, content,
 * image and video previews, counters, state and coin onto the views through Article extension
 * functions.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemQuestionArticleBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.bindAnswerCount
import com.privovio.discussblock.view.bindAnswerImage
import com.privovio.discussblock.view.bindAuthorAvatar
import com.privovio.discussblock.view.bindAuthorName
import com.privovio.discussblock.view.bindBookmarkCount
import com.privovio.discussblock.view.bindBookmarkImage
import com.privovio.discussblock.view.bindContentImage
import com.privovio.discussblock.view.bindContentWithFixedLine
import com.privovio.discussblock.view.bindContentYoutubeVideoPreviewImage
import com.privovio.discussblock.view.bindInterestedCount
import com.privovio.discussblock.view.bindLevel
import com.privovio.discussblock.view.bindPostTime
import com.privovio.discussblock.view.bindQuestionCoin
import com.privovio.discussblock.view.bindQuestionState

internal class QuestionArticleViewHolder(viewGroup: ViewGroup) :
    ArticleViewHolder(viewGroup.inflate(R.layout.item_question_article)) {

    /**
     * Created once from the inflated itemView and reused for every later bind of this holder.
     */
    private val binding: ItemQuestionArticleBinding = ItemQuestionArticleBinding.bind(itemView)

    init {
        with(binding) {
            // navigate to full content
            root.setOnClickListener { sendForumListEvent(ForumListEvent.ViewFullContent.Question(ForumListEvent.ViewFullContent.From.Background)) }
            authorAvatarImageView.setOnClickListener { sendForumListEvent(ForumListEvent.ViewPersonalChannel) }
            bookmarkConstraintLayout.setOnClickListener { sendForumListEvent(ForumListEvent.BookmarkArticle) }
            // The answer area and the content text open the same full question as a tap on the
            // background, differing only in the From value, Comment or Article, carried with the
            // event.
            answerConstraintLayout.setOnClickListener { sendForumListEvent(ForumListEvent.ViewFullContent.Question(ForumListEvent.ViewFullContent.From.Comment)) }
            articleContentTextView.setOnClickListener { sendForumListEvent(ForumListEvent.ViewFullContent.Question(ForumListEvent.ViewFullContent.From.Article)) }
            interestedConstraintLayout.setOnClickListener { sendForumListEvent(ForumListEvent.InterestedInQuestion) }
            // The tapped view itself is sent as the anchor for the action menu.
            moreImageView.setOnClickListener { sendForumListEvent(ForumListEvent.ShowActionMenu(it)) }

            // navigate to image preview.
            listOf(
                imagePreviewInclude.imagePreview1ImageView,
                imagePreviewInclude.imagePreview2ImageView,
                imagePreviewInclude.imagePreview3ImageView
            ).forEachIndexed { index, view ->
                // view image preview
                view.setOnClickListener { sendForumListEvent(ForumListEvent.ViewContentImage(view, index)) }
            }
            // The image previews above report their list order as imageIndex, so the three views
            // send 0, 1 and 2; the video preview sends a bare event, so only the position sent
            // with it identifies the item.
            videoPreviewInclude.root.setOnClickListener { sendForumListEvent(ForumListEvent.PlayYoutubeVideo) }
        }
    }

    override fun bind(article: Article) {
        with(binding) {
            // Only Article.Question instances are bound; any other Article subtype leaves every
            // view showing whatever the previous bind put there.
            if (article is Article.Question) {
                article.bindAuthorAvatar(authorAvatarImageView)
                article.bindAuthorName(authorNameTextView)
                article.bindLevel(levelTextView)
                article.bindPostTime(postTimeTextView)
                article.bindContentWithFixedLine(articleContentTextView)
                // Both media helpers receive the include's root as a container in addition to the
                // image views they fill.
                imagePreviewInclude.apply {
                    article.bindContentImage(
                        imagePreview1ImageView = imagePreview1ImageView,
                        imagePreview2ImageView = imagePreview2ImageView,
                        imagePreview3ImageView = imagePreview3ImageView,
                        container = root,
                    )
                }
                videoPreviewInclude.apply {
                    article.bindContentYoutubeVideoPreviewImage(
                        container = root,
                        imageView = videoPreviewImageView
                    )
                }
                // Bookmark, answer, state, coin and interested views are all filled from the same
                // question object on every bind, so they reflect its values at bind time.
                article.bindBookmarkImage(bookmarkImageView)
                article.bindBookmarkCount(bookmarkCountTextView)
                article.bindAnswerImage(answerImageView)
                article.bindAnswerCount(answerCountTextView)
                article.bindQuestionState(questionStateTextView)
                article.bindQuestionCoin(coinImageView)
                article.bindInterestedCount(interestedCountTextView)
            }
        }
    }
}
