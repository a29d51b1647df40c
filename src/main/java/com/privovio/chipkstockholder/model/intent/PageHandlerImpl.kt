/*
 * Turns a redirect result into a destination page and opens that page, building each target
 * activity's intent through its own factory method. goToByPage always builds the main-screen
 * intent first and checks whether a task already holds MainActivity. Pages shown inside the main
 * screen start only that intent. Pages with their own screen start just their intent when the main
 * task exists, or else start the main intent and theirs together so the main screen sits beneath.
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
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.adddialog.AddEntryDialogFragment
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.remoteconfig_library.model.config.AppConfig

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

/**
 * 用來前往各頁面的實作
 */
class PageHandlerImpl(
    private val appConfig: AppConfig
) : PageHandler {

    /**
     * Fallback destination for redirect results that carry no page, and the page simpleGoTo opens;
     * being a PickStock page, it only opens the main screen.
     */
    private val defaultPage: Page.PickStock.LongType.One = Page.PickStock.LongType.One

    override fun getPageByRedirectResult(result: RedirectResult): Page {
        return when (result) {
            // Both a result with nothing to redirect to and an announcement result fall back to
            // the default page; only ToPage supplies its own page.
            RedirectResult.Nothing -> defaultPage
            is RedirectResult.ToPage -> result.page
            is RedirectResult.Announcement -> defaultPage
        }
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun goToByPage(context: Context, page: Page) {
        val mainPageIntent = MainActivity.createIntent(context, page)
        // If the service is missing or not an ActivityManager, the as? cast yields null and
        // isMainTaskRunning ends up false, so the main screen is launched too.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val taskList = activityManager?.appTasks
        val isMainTaskRunning = taskList?.any {
            // A task counts as running the main screen when the text form of its task info
            // contains MainActivity's fully qualified class name; with no tasks the result is
            // false.
            return@any it.taskInfo.toString().contains(MainActivity::class.java.name)
        } ?: false


        when (page) {
            is Page.CustomGroup -> {
                context.startActivity(mainPageIntent)
            }

            Page.News.DailyHeadLine.Nothing -> {
                context.startActivity(mainPageIntent)
            }

            is Page.News.Forum.Nothing, Page.News.DailyHeadLine.Nothing -> {
                context.startActivity(mainPageIntent)
            }

            is Page.News.DailyHeadLine.GoTo -> {
                // The article opens in the web access screen, with the server URL from the remote
                // app config as main host and the page title in the toolbar.
                val intent = AccessWebActivity.createIntent(
                    context = context,
                    currentUrl = page.sourceUrl,
                    appId = 43.toString(),
                    mainHost = appConfig.apiConfig.serverUrl,
                    toolBarTitle = page.title,
                    null
                )
                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    // startActivities launches the array in order with the last intent on top, so
                    // pressing back from the article returns to the main screen instead of leaving
                    // the app.
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            is Page.News.Forum.GoTo -> {
                val intent = ArticleActivity.createIntent(
                    context = context,
                    articleId = page.articleId,
                    discussFrom = DiscussFrom.FORUM
                )

                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            Page.Search.Nothing -> {
                // Search opens with -1 as subgroup id and for the SearchIntentCreator argument,
                // the TW stock source, and the shared search style and add-to-group dialog
                // factory.
                val intent = SearchActivity.createIntent(
                    context = context,
                    subGroupId = -1,
                    stockSourceType = StockSourceType.TW,
                    appPage = SearchIntentCreator(-1),
                    searchStyle = searchStyle,
                    dialogFactory = AddEntryDialogFragment.Factory(addCustomGroupDialogViewStyle)
                )
                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            Page.More -> {
                context.startActivity(mainPageIntent)
            }
            is Page.StockDetail -> {
                // The page's commKey is passed as the subgroup id, with the app_empty string
                // resource as group name, -1 as AI group id and no AI investment info.
                val intent = StockDetailActivity.createIntent(
                    context = context,
                    subGroupId = page.commKey,
                    subGroupName = context.getString(R.string.app_empty),
                    aiGroupId = -1,
                    page = page,
                    aiInvestmentInfo = null
                )
                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            is Page.Market -> {
                val intent = MarketActivity.createIntent(
                    context = context,
                    page = page
                )
                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            is Page.WebView -> {
                val intent = WebViewActivity.createIntent(
                    context = context,
                    targetUrl = page.url
                )
                if (isMainTaskRunning) {
                    context.startActivity(intent)
                } else {
                    context.startActivities(
                        arrayOf(mainPageIntent, intent)
                    )
                }
            }
            is Page.PickStock -> {
                // Every PickStock page, including the default one, is handled inside the main
                // screen.
                context.startActivity(mainPageIntent)
            }
            is Page.DynamicLinkWebView -> {
                // Unlike the other own-screen pages, this branch does not consult
                // isMainTaskRunning and always starts the main screen beneath the web page.
                context.startActivities(
                    arrayOf(
                        mainPageIntent,
                        if (page.needLogin == "true") {
                            // Only the exact string "true" selects this login-aware web access
                            // screen with an empty toolbar title; any other value, including other
                            // casing, opens the plain WebView screen.
                            AccessWebActivity.createIntent(
                                context = context,
                                currentUrl = page.url,
                                appId = 43.toString(),
                                mainHost = "https://www.finance-portal.example/",
                                toolBarTitle = "",
                                null
                            )
                        } else {
                            WebViewActivity.createIntent(
                                context = context,
                                targetUrl = page.url
                            )
                        }
                    )
                )
            }
        }
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun simpleGoTo(context: Context) {
        // Opens the default page, which starts only the main-screen intent.
        return goToByPage(context, defaultPage)
    }

    companion object
}
