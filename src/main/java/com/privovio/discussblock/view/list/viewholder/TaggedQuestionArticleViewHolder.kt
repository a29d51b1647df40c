/*
 * Shows one question-type forum article as a list row with tags, and turns taps on parts of the
 * row into ForumListEvent values sent through sendForumListEvent. The init block attaches every
 * click listener once, to views that stay in place while the row is reused, and bind writes the
 * current article's data into those same views on each call. The listeners pass only the event
 * kind, the From value, and where needed the tapped view or preview index. The tag area must be
 * set up with initTagRecyclerView before bind runs, and bindTag fills it at the end of every bind.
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

internal class TaggedQuestionArticleViewHolder(viewGroup: ViewGroup) :
    TaggedForumListViewHolder(itemView = viewGroup.inflate(R.layout.item_question_article)) {
    /**
     * The parent constructor receives the view inflated from item_question_article, so the binding
     * attaches to that existing itemView with bind instead of inflating a second view.
     */
    private val binding: ItemQuestionArticleBinding = ItemQuestionArticleBinding.bind(itemView)

    init {
        // This prepares the tag container once, before any bind call, because bindTag at the end
        // of bind writes tags into it.
        initTagRecyclerView(binding.tagContainerFrameLayout)

        // 點空白
        binding.root.setOnClickListener {
            // Taps on the row background, the answer area and the content text all send
            // ViewFullContent.Question. They differ only in the From value, which lets the
            // receiver tell them apart.
            sendForumListEvent(ForumListEvent.ViewFullContent.Question(from = ForumListEvent.ViewFullContent.From.Background))
        }

        // 點頭貼
        binding.authorAvatarImageView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewPersonalChannel)
        }

        // 點收藏
        binding.bookmarkConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.BookmarkArticle)
        }

        // 點回復
        binding.answerConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Question(from = ForumListEvent.ViewFullContent.From.Comment))
        }

        // 點文章
        binding.articleContentTextView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Question(from = ForumListEvent.ViewFullContent.From.Article))
        }

        // 想知道
        binding.interestedConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.InterestedInQuestion)
        }

        // 點更多
        binding.moreImageView.setOnClickListener { imageView ->
            sendForumListEvent(ForumListEvent.ShowActionMenu(imageView))
        }

        // 點預覽圖
        val imagePreviews = listOf(
            binding.imagePreviewInclude.imagePreview1ImageView,
            binding.imagePreviewInclude.imagePreview2ImageView,
            binding.imagePreviewInclude.imagePreview3ImageView
        )
        // The position is the index in imagePreviews, so a tap on the first preview sends 0 and a
        // tap on the third sends 2. This is the same order in which bind passes the views to
        // bindContentImage.
        imagePreviews.forEachIndexed { position, view ->
            view.setOnClickListener {
                sendForumListEvent(
                    ForumListEvent.ViewContentImage(
                        view,
                        position
                    )
                )
            }
        }

        // Play youtube video
        binding.videoPreviewInclude.root.setOnClickListener {
            sendForumListEvent(ForumListEvent.PlayYoutubeVideo)
        }
    }

    override fun bind(article: Article) {
        // The question fields are written only for Article.Question. For any other subtype this
        // when block writes nothing, and those views keep what an earlier bind set.
        when (article) {
            is Article.Question -> {
                article.bindAuthorAvatar(binding.authorAvatarImageView)
                article.bindAuthorName(binding.authorNameTextView)
                article.bindLevel(binding.levelTextView)
                article.bindPostTime(binding.postTimeTextView)
                article.bindContentWithFixedLine(binding.articleContentTextView)
                // The three preview views are passed in the same order as the click list in init,
                // so the index a tap sends refers to the view this call filled.
                article.bindContentImage(
                    binding.imagePreviewInclude.imagePreview1ImageView,
                    binding.imagePreviewInclude.imagePreview2ImageView,
                    binding.imagePreviewInclude.imagePreview3ImageView,
                    binding.imagePreviewInclude.root
                )
                article.bindContentYoutubeVideoPreviewImage(
                    binding.videoPreviewInclude.root,
                    binding.videoPreviewInclude.videoPreviewImageView
                )
                article.bindBookmarkImage(binding.bookmarkImageView)
                article.bindBookmarkCount(binding.bookmarkCountTextView)
                article.bindAnswerImage(binding.answerImageView)
                article.bindAnswerCount(binding.answerCountTextView)
                article.bindQuestionState(binding.questionStateTextView)
                article.bindQuestionCoin(binding.coinImageView)
                article.bindInterestedCount(binding.interestedCountTextView)
            }
            else -> Unit
        }
        // This call sits outside the when, so tags are bound for every Article subtype, including
        // ones that skip the question fields.
        bindTag(article)
    }
}
