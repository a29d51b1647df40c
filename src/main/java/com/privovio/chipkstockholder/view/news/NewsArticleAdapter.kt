/*
 * Shows NewsArticle rows in a RecyclerView. The ListAdapter diffs each submitted list using the
 * item callback. onCreateViewHolder inflates a row and hands it the date patterns, week names and
 * click listener. onBindViewHolder passes each article to its holder's onBind.
 */
package com.privovio.chipkstockholder.view.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.news.NewsArticle

/**
 * The patterns, week names and listener are not read here, only handed to each new holder.
 */
class NewsArticleAdapter(
    diffCallback: DiffUtil.ItemCallback<NewsArticle> = NewsArticleCacheDiffItemCallback(),
    private val inOneWeekPattern: String,
    private val shortWeekNames: Array<String>,
    private val overOneWeekPattern: String,
    private val onClickListener: NewsArticleOnClickListener,
) : ListAdapter<NewsArticle, NewsArticleViewHolder>(diffCallback) {
    class NewsArticleCacheDiffItemCallback : DiffUtil.ItemCallback<NewsArticle>() {
        /**
         * Matches rows by id alone, so an article whose fields change but whose id stays the same
         * is rebound in place rather than removed and reinserted.
         */
        override fun areItemsTheSame(
            oldItem: NewsArticle,
            newItem: NewsArticle,
        ): Boolean = oldItem.id == newItem.id

        /**
         * Relies on NewsArticle.equals, so a row is rebound only when that reports a difference.
         */
        override fun areContentsTheSame(
            oldItem: NewsArticle,
            newItem: NewsArticle,
        ): Boolean = oldItem == newItem
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NewsArticleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still applies its layout params.
        val root =
            layoutInflater.inflate(
                R.layout.item_app_news_article_view_holder,
                parent,
                false,
            )

        return NewsArticleViewHolder(
            view = root,
            inOneWeekPattern = inOneWeekPattern,
            shortWeekNames = shortWeekNames,
            overOneWeekPattern = overOneWeekPattern,
            onClickListener = onClickListener,
        )
    }

    override fun onBindViewHolder(
        holder: NewsArticleViewHolder,
        position: Int,
    ) {
        // getItem reads the most recently diffed list, so position must be the one RecyclerView
        // supplies.
        val data = getItem(position)
        holder.onBind(data = data)
    }
}
