/*
 * Renders a question article row and turns taps on it into ArticleEvents. Click listeners are set
 * once in init and all go through sendArticleEvent, so they reach the listener given at the most
 * recent bind, together with the row's adapter position. bind fills the avatar, author, level,
 * time, content, image and video previews, point value, follow state, stock tags and bookmark
 * state from a QuestionArticle. The tag adapter is created with the holder and reused for every
 * bound article.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemMainQuestionBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.model.usecase.forum.MentionTag
import com.privovio.discussblock.view.displayAnonymousAvatar
import com.privovio.discussblock.view.displayAvatar
import com.privovio.discussblock.view.setAuthorName
import com.privovio.discussblock.view.setBookmarkCount
import com.privovio.discussblock.view.setBookmarkImage
import com.privovio.discussblock.view.setContent
import com.privovio.discussblock.view.setContentImage
import com.privovio.discussblock.view.setContentYoutubeVideoPreviewImage
import com.privovio.discussblock.view.setFollowing
import com.privovio.discussblock.view.setLevel
import com.privovio.discussblock.view.setPostTime
import com.privovio.discussblock.view.setQuestionValue
import com.privovio.discussblock.view.question.viewitem.Article
import com.privovio.discussblock.view.question.viewitem.QuestionArticle
import com.privovio.discussblock.view.tag.TagAdapter
import com.privovio.discussblock.view.tag.TagEvent
import com.privovio.discussblock.view.tag.setTagRecyclerView

import java.util.concurrent.TimeUnit

class MainQuestionViewHolder(viewGroup: ViewGroup) :
    ArticleViewHolder(viewGroup.inflate(R.layout.item_main_question)) {

    private val binding = ItemMainQuestionBinding.bind(itemView)

    /**
     * Only TagEvent.ViewStock is forwarded, with the tag's commKey and commName mapped to stockId
     * and stockName; every other tag event is dropped.
     */
    private val tagAdapter = TagAdapter { tagEvent, mentionTag ->
        when (tagEvent) {
            TagEvent.ViewStock -> sendArticleEvent(
                ArticleEvent.ViewStock(
                    mentionTag.commKey,
                    mentionTag.commName
                )
            )
            else -> Unit
        }
    }

    init {
        binding.authorAvatarImageView.setOnClickListener {
            sendArticleEvent(ArticleEvent.ViewPersonalChannel)
        }
        binding.moreImageView.setOnClickListener {
            sendArticleEvent(ArticleEvent.ShowActionMenu(it))
        }

        // The index in this list, 0 to 2, becomes imageIndex, so the order must match the preview
        // slots; each event also carries the tapped ImageView.
        binding.imagePreviewInclude.run {
            listOf(
                imagePreview1ImageView,
                imagePreview2ImageView,
                imagePreview3ImageView
            ).forEachIndexed { index, imageView ->
                imageView.setOnClickListener {
                    sendArticleEvent(ArticleEvent.ViewContentImage(imageView, index))
                }
            }
        }

        binding.videoPreviewInclude.root.setOnClickListener {
            sendArticleEvent(ArticleEvent.PlayYoutubeVideo)
        }

        binding.collectClickView.setOnClickListener {
            sendArticleEvent(ArticleEvent.BookmarkArticle)
        }

        binding.followAuthorTextView.setOnClickListener {
            sendArticleEvent(ArticleEvent.ToggleFollowState)
        }

        // The tag list is configured and given its adapter once here; bind only submits new lists.
        binding.stockTagRecyclerView.setTagRecyclerView()
        binding.stockTagRecyclerView.adapter = tagAdapter
    }

    override fun bind(article: Article) {
        // Other Article subtypes leave every view as it was from the previous bind.
        if (article is QuestionArticle) {
            val isAnonymous = article.isAnonymous
            // An anonymous author gets the placeholder avatar and authorImage is not loaded;
            // isAnonymous also goes to setFollowing below.
            if (isAnonymous) {
                displayAnonymousAvatar(binding.authorAvatarImageView)
            } else {
                displayAvatar(binding.authorAvatarImageView, article.authorImage)
            }
            setAuthorName(binding.authorNameTextView, article.authorName)
            setLevel(binding.levelTextView, article.authorLevel)
            // createTime is passed as a count of seconds.
            setPostTime(binding.postTimeTextView, article.createTime, TimeUnit.SECONDS)
            setContent(binding.articleContentTextView, article.content)

            binding.imagePreviewInclude.apply {
                setContentImage(
                    imagePreview1ImageView,
                    imagePreview2ImageView,
                    imagePreview3ImageView,
                    root,
                    article.contentImage
                )
            }
            binding.videoPreviewInclude.apply {
                setContentYoutubeVideoPreviewImage(
                    article.contentVideoUrl,
                    root,
                    videoPreviewImageView
                )
            }
            setQuestionValue(binding.questionStateTextView, article.totalPoint)
            setFollowing(binding.followAuthorTextView,
                article.isFollowing,
                article.isFromUser,
                isAnonymous
            )
            binding.stockTagRecyclerView.setStockTag(tagAdapter, article.tags)

            // Both bookmark views read isBookmark, so the icon and the count stay in step for the
            // same article.
            setBookmarkImage(binding.collectImageView, article.isBookmark)
            setBookmarkCount(binding.collectCountTextView, article.bookmarkCount, article.isBookmark)
        }
    }

    /**
     * An empty tag list only hides the RecyclerView and submits nothing, so the adapter still
     * holds the previous article's tags while hidden; a non-empty list shows the view and replaces
     * the tags.
     */
    private fun RecyclerView.setStockTag(adapter: TagAdapter, tags: List<MentionTag>) {
        if (tags.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            adapter.submitList(tags)
        }
    }
}
