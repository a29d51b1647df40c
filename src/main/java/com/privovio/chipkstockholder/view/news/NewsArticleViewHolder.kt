/*
 * Binds one news article into a RecyclerView row, filling in the title, the view count, read or
 * unread colors and a time-and-source line. onBind sets the click callback, applies colors through
 * checkHasViewStatus, then measures how long ago the article was posted against Taiwan time.
 * timeFormat turns that gap into relative text under a day, or a formatted date beyond that. Both
 * date formatters are built once per holder on first use, then reused across rebinds.
 */
package com.privovio.chipkstockholder.view.news

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ItemAppNewsArticleViewHolderBinding
import com.privovio.chipkstockholder.model.news.NewsArticle
import com.privovio.chipkstockholder.model.util.CalendarUtil
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class NewsArticleViewHolder(
    view: View,
    private val inOneWeekPattern: String,
    private val shortWeekNames: Array<String>,
    private val overOneWeekPattern: String,
    private val onClickListener: NewsArticleOnClickListener
) : RecyclerView.ViewHolder(view) {

    /**
     * The supplied short week names replace the locale's own, so weekday letters in the pattern
     * print those names; the array is indexed by Calendar day constants.
     */
    private val inOneWeekDateFormat: SimpleDateFormat by lazy {
        val dateFormatSymbols = DateFormatSymbols.getInstance(Locale.TAIWAN).apply {
            this.shortWeekdays = this@NewsArticleViewHolder.shortWeekNames
        }
        SimpleDateFormat(inOneWeekPattern, Locale.TAIWAN).apply {
            // Formatting in GMT+8 keeps the printed date consistent with the Taiwan clock used to
            // measure elapsed time.
            this.timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
            this.dateFormatSymbols = dateFormatSymbols
        }
    }
    private val overOneWeekDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(overOneWeekPattern, Locale.TAIWAN).apply {
            this.timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
        }
    }

    private val binding = ItemAppNewsArticleViewHolderBinding.bind(itemView)

    fun onBind(data: NewsArticle) {
        with(binding) {
            // The position is read when the click happens, not at bind time, so later moves are
            // reflected; it can be RecyclerView.NO_POSITION if the item is gone.
            root.setOnClickListener {
                onClickListener.onClick(data, this@NewsArticleViewHolder.bindingAdapterPosition)
            }
            checkHasViewStatus(data)
            appNewsArticleTitleTextView.text = data.title
            appNewsArticleViewCountTextView.text = data.viewCount.toString()

            // Elapsed milliseconds since posting; a newsTime later than now gives a negative
            // value, which lands in the seconds branch.
            val postTimeInMillis = CalendarUtil.getTaiwanTime().timeInMillis.minus(data.newsTime)

            appNewsArticleTimeAndSourceTextView.text =
                root.context.getString(
                    R.string.app_news_article_time_and_source_format,
                    timeFormat(postTimeInMillis, data.newsTime),
                    data.sourceName
                )
        }
    }

    private fun checkHasViewStatus(data: NewsArticle) {
        with(binding) {
            // A null hasViewed is handled like false.
            if (data.hasViewed == true) {
                root.setBackgroundResource(R.color.app_171717_black)
                val grayColor =
                    ContextCompat.getColor(itemView.context, R.color.app_8c8c8c_gray)
                appNewsArticleViewCountTextView.setTextColor(grayColor)
                appNewsArticleTitleTextView.setTextColor(grayColor)
            } else {
                // Every branch sets background and both text colors, so a recycled row never keeps
                // the previous article's state.
                root.setBackgroundResource(android.R.color.transparent)
                val greenColor = ContextCompat.getColor(itemView.context, R.color.colorAccent)
                appNewsArticleViewCountTextView.setTextColor(greenColor)
                val whiteColor =
                    ContextCompat.getColor(itemView.context, R.color.app_ffffff_white)
                appNewsArticleTitleTextView.setTextColor(whiteColor)
            }
        }
    }

    /**
     * Each bound is strict, so exactly 3,600,000 ms falls to the hours branch and shows 1. A
     * 90-second gap gives 90,000 ms, which is under an hour and shows 1 minute.
     */
    private fun timeFormat(timeInMillis: Long, rawTime: Long): String {
        return when {
            timeInMillis < ONE_MINUTE_TIME_MILLIS -> {
                itemView.context.getString(
                    R.string.app_seconds_before_format,
                    TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
                )
            }
            timeInMillis < ONE_HOUR_TIME_MILLIS -> {
                itemView.context.getString(
                    R.string.app_minutes_before_format,
                    TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
                )
            }
            timeInMillis < ONE_DAY_TIME_MILLIS -> {
                itemView.context.getString(
                    R.string.app_hours_before_format,
                    TimeUnit.MILLISECONDS.toHours(timeInMillis)
                )
            }
            timeInMillis < ONE_WEEK_TIME_MILLIS -> {
                // Gaps from one to seven days show the absolute post time, not the elapsed span.
                inOneWeekDateFormat.format(rawTime)
            }
            else -> {
                overOneWeekDateFormat.format(rawTime)
            }
        }
    }

    companion object {
        val ONE_MINUTE_TIME_MILLIS = TimeUnit.MINUTES.toMillis(1)
        val ONE_HOUR_TIME_MILLIS = TimeUnit.HOURS.toMillis(1)
        val ONE_DAY_TIME_MILLIS = TimeUnit.DAYS.toMillis(1)
        val ONE_WEEK_TIME_MILLIS = TimeUnit.DAYS.toMillis(7)
    }
}
