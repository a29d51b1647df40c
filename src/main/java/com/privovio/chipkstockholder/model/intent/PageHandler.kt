/*
 * Turns a Page into activity launches. A MainActivity intent carrying the page is always built.
 * List-level pages (news lists, custom group, more, pick stock) start only that intent. Detail
 * pages pair it with a target activity. If a task already lists MainActivity, only the target is
 * started. Otherwise both go through startActivities, so MainActivity sits beneath the target on
 * the back stack. simpleGoTo and getPageByRedirectResult fall back to the long pick-stock page.
 */
package com.privovio.chipkstockholder.model.intent

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.privovio.accessweb.view.AccessWebActivity
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.customgroup.addCustomGroupDialogViewStyle
import com.privovio.chipkstockholder.view.customgroup.searchStyle
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.chipkstockholder.view.market.MarketActivity
import com.privovio.chipkstockholder.view.search.SearchIntentCreator
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import com.privovio.chipkstockholder.view.web.WebViewActivity
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.remoteconfig_library.model.config.AppConfig

/** 處理頁面跳轉方式 處理接收到的通知 */
class PageHandler(private val appConfig: AppConfig) {

    /** default page. */
    private val defaultPage: Page.PickStock.LongType.One = Page.PickStock.LongType.One

    /**
     * go to page
     *
     * @param context Context
     * @param page page
     */
    fun goToByPage(context: Context, page: Page) {
        // Built for every page: it is started alone for list-level pages, or placed beneath a
        // target activity otherwise.
        val intent = MainActivity.createIntent(context = context, page = page)
        // Checked once per call; it decides whether a target screen can go straight onto the
        // existing stack or needs MainActivity launched first.
        val isExistMainActivity = isExistActivity(context, MainActivity::class.java)
        when (page) {
            is Page.News.DailyHeadLine.Nothing -> context.startActivity(intent)

            is Page.News.Forum.Nothing -> context.startActivity(intent)

            is Page.News.DailyHeadLine.GoTo -> {
                // Headline pages open their source URL in WebViewActivity.
                val targetIntent = WebViewActivity.createIntent(context = context, sourceUrl = page.sourceUrl)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    // startActivities stacks the array in order, so the target ends on top and
                    // back returns to MainActivity.
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }
            is Page.News.Forum.GoTo -> {
                val targetIntent =
                    ArticleActivity.createIntent(context = context, articleId = page.articleId, from = DiscussFrom.FORUM)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }

            is Page.CustomGroup -> context.startActivity(intent)

            // More is an object, so it is matched by equality rather than by type.
            Page.More -> context.startActivity(intent)

            is Page.StockDetail -> {
                // The page itself is passed as the entrance, with fromColumnValue -1 and a null
                // menu list.
                val targetIntent = StockDetailActivity.createIntent(context = context,
                                                              commonKey = page.commKey,
                                                              fromColumn = context.getString(R.string.app_empty),
                                                              fromColumnValue = -1,
                                                              entranceWhere = page,
                                                              stockDetailMenuDataList = null)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }
            // Search.Nothing is matched by equality; the search screen gets position -1 and the
            // shared search and add-stock dialog styles.
            Page.Search.Nothing -> {
                val addStockDialogFragmentFactory =
                    AddStockDialogFragment.Factory(addCustomGroupDialogViewStyle = addCustomGroupDialogViewStyle)
                val targetIntent =
                    SearchActivity.createIntent(context = context,
                                                position = -1,
                                                page = SearchIntentCreator(-1),
                                                searchStyle = searchStyle,
                                                stock = addStockDialogFragmentFactory)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }

            is Page.Market -> {
                val targetIntent = MarketActivity.createIntent(context, page = page)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }

            is Page.WebView -> {
                val targetIntent = WebViewActivity.createIntent(context = context, sourceUrl = page.url)
                if (isExistMainActivity) {
                    context.startActivity(targetIntent)
                } else {
                    context.startActivities(arrayOf(intent, targetIntent))
                }
            }
            is Page.PickStock -> {
                context.startActivity(intent)
            }

            is Page.DynamicLinkWebView -> {
                // Exact string match: only "true" picks AccessWebActivity, while "True", "1" or
                // null open WebViewActivity.
                val targetIntent = if (page.needLogin == "true") {
                    AccessWebActivity.createIntent(context, page.url, "")
                } else {
                    WebViewActivity.createIntent(context = context, sourceUrl = page.url)
                }

                // No existence check here: MainActivity is always launched below the web screen,
                // even when one already exists.
                context.startActivities(arrayOf(intent, targetIntent))
            }
        }
    }

    /** go to the default page. */
    fun simpleGoTo(context: Context) {
        // Always routes to the long pick-stock page, which starts MainActivity alone.
        return goToByPage(context, defaultPage)
    }

    /** get first page by redirect result. */
    fun getPageByRedirectResult(result: RedirectResult): Page {
        // Announcement results carry no page of their own here, so, like Nothing, they fall back
        // to the default page.
        return when (result) {
            is RedirectResult.Announcement, RedirectResult.Nothing -> defaultPage
            is RedirectResult.ToPage -> result.page
        }
    }

    /** is exist activity. */
    private fun isExistActivity(context: Context, activity: Class<*>): Boolean {
        // If the cast fails, manager is null, no task is inspected and the method returns false.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.appTasks?.forEach { appTask ->
            val info = appTask.taskInfo.toString()
            // Matches by substring of each task's info text against the fully qualified class
            // name, so any task whose info mentions the class counts.
            if (info.contains(activity.name)) {
                return true
            }
        }
        return false
    }

    companion object {
        private const val APP_WWW_SERVER_URL = "https://www.app-server.example/"
    }
}
