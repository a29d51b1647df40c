/*
 * Turns push-notification data and launch intents into a RedirectResult and sends the user to the
 * matching page. generateIntentByMessage builds a LaunchActivity intent from a RemoteMessage and
 * stores the result in a nested bundle. getRedirectResultFromIntent later reads that bundle back,
 * or rebuilds the result from the intent's plain string extras when it is absent.
 * doWithRedirectIntent then resolves a Page through PageHandler, does per-page bookkeeping and
 * navigates. The keys "app_redirect_bundle" and "app_redirect_page" are shared by the writer, the
 * checker and the reader, so they must change together.
 */
package com.privovio.chipkstockholder.model.intent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.model.analytics.event.StockDetailAction
import com.privovio.chipkstockholder.model.analytics.param.FromParam
import com.privovio.chipkstockholder.model.news.NewsRepository
import com.privovio.chipkstockholder.view.launch.LaunchActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.withContext

@ExperimentalCoroutinesApi
@FlowPreview
class IntentUseCaseImpl(
    private val context: Context,
    private val gson: Gson,
    private val pageHandler: PageHandler,
    private val newsRepository: NewsRepository,
    private val analyticsLogger: AnalyticsLogger,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : IntentUseCase {

    /**
     * Runs on the main dispatcher because it ends in navigation, while the intent parsing inside
     * switches to the compute dispatcher.
     */
    override suspend fun doWithRedirectIntent(
        activityContext: Context,
        intent: Intent
    ) = withContext(dispatcher.main()) {
        val redirectResult = getRedirectResultFromIntent(intent)
        val page = pageHandler.getPageByRedirectResult(redirectResult)

        // Object pages are matched with == and data-carrying pages with is. Any page not listed,
        // including a null page, yields true, but only the two cases handled below act on it.
        val shouldSendPageEvent = when {
            page == Page.PickStock.LongType.One -> false
            page == Page.PickStock.LongType.Two -> false
            page == Page.PickStock.LongType.Three -> false
            page == Page.PickStock.ShortType.One -> false
            page == Page.PickStock.ShortType.Two -> false
            page == Page.PickStock.ShortType.Three -> false
            page is Page.WebView -> false
            page == Page.More -> false
            page == Page.CustomGroup -> false
            page == Page.News.DailyHeadLine.Nothing -> false
            page == Page.News.Forum.Nothing.Latest -> false
            page == Page.News.Forum.Nothing.Popular -> false
            page is Page.News.Forum.GoTo.Latest -> false
            page is Page.News.Forum.GoTo.Popular -> false
            page == Page.Market.Trend -> false
            page == Page.Market.CandleChart -> false
            page == Page.Market.Forum.Latest -> false
            page == Page.Market.Forum.Popular -> false
            page is Page.DynamicLinkWebView -> false
            page == Page.Search.Nothing -> false
            else -> true
        }

        if (shouldSendPageEvent) {
            // A StockDetail page logs an analytics event with its commKey and from =
            // FromParam.Notification. A DailyHeadLine.GoTo page marks its article as read before
            // it opens.
            when (page) {
                is Page.StockDetail -> analyticsLogger.logEvent(
                    StockDetailAction.From(
                        commKey = page.commKey,
                        from = FromParam.Notification
                    )
                )
                is Page.News.DailyHeadLine.GoTo -> {
                    newsRepository.setHasRead(page.articleId)
                }
                else -> {
                    // nothing
                }
            }
        }
        // Navigation happens whether or not the bookkeeping above ran.
        pageHandler.goToByPage(activityContext, page)
    }

    override fun generateIntentByMessage(
        context: Context,
        notification: RemoteMessage
    ): Intent {
        var redirectResult: RedirectResult? = null
        val commonTargetType: String? = notification.data["commonTargetType"]

        // A missing or non-numeric commonTargetType becomes -1. The when is a statement, so an
        // unmatched value and the types with empty branches leave redirectResult null.
        when (CommonTargetType.valueOf(commonTargetType?.toIntOrNull() ?: -1)) {
            CommonTargetType.CUSTOM_GROUP_PAGE -> { /* nothing */
            }
            CommonTargetType.ROOM_ID -> {
                // nothing
            }
            CommonTargetType.ANNOUNCEMENT -> {
                // A missing commonParameter is parsed as "{}", which gives an object with null
                // fields, so content falls back to "".
                val announcementNotification: AnnouncementNotification? = gson.fromJson(
                    notification.data["commonParameter"] ?: "{}",
                    AnnouncementNotification::class.java
                )
                redirectResult = RedirectResult.Announcement(
                    announcementNotification?.content ?: ""
                )
            }
            // The URL is read from commonParameter the same way. A missing url becomes an empty
            // WebView page rather than null.
            CommonTargetType.WEB_URL -> {
                val webUrlNotification: WebUrlNotification? = gson.fromJson(
                    notification.data["commonParameter"] ?: "{}",
                    WebUrlNotification::class.java
                )
                val page = Page.WebView(webUrlNotification?.url ?: "")
                redirectResult = RedirectResult.ToPage(page)
            }
            CommonTargetType.MEDIA_ID -> {
                // nothing
            }
        }

        // With no result from the target type, the page is read from the data map. If none is
        // found, Page.Search.Nothing is used, so the intent always carries a non-null result.
        redirectResult = redirectResult ?: RedirectResult.ToPage(
            Page.getFromMap(
                notification.data
            ) ?: Page.Search.Nothing
        )

        val intent = Intent(context, LaunchActivity::class.java)
        appendRedirectResultBundleExtra(intent, redirectResult)
        // CLEAR_TASK together with NEW_TASK removes the existing task and starts LaunchActivity as
        // the root of a fresh one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        return intent
    }

    override suspend fun getRedirectResultFromIntent(
        intent: Intent
    ): RedirectResult? = withContext(dispatcher.compute()) {
        var redirectResult: RedirectResult? = null
        // The bundle exists only if appendRedirectResultBundleExtra was called on this intent, as
        // in generateIntentByMessage.
        val bundle: Bundle? = intent.getBundleExtra("app_redirect_bundle")
        redirectResult =
            bundle?.getParcelable("app_redirect_page") as RedirectResult?

        redirectResult = redirectResult ?: withContext(dispatcher.compute()) {
            resolveByNotificationCase(intent)
        }

        redirectResult
    }

    /**
     * Resolves the redirect target from notification extras, falling back to the page carried by the intent.
     */
    private fun resolveByNotificationCase(intent: Intent): RedirectResult? {
        // Reads the same keys as generateIntentByMessage, but from the intent's string extras
        // rather than a data map.
        val commonTargetType: String? = intent.getStringExtra("commonTargetType")

        val redirectResult: RedirectResult? =
            when (CommonTargetType.valueOf(commonTargetType?.toIntOrNull() ?: -1)) {
                // These types produce no result here, so they fall through to Page.getFromIntent
                // below.
                CommonTargetType.CUSTOM_GROUP_PAGE -> null
                CommonTargetType.ROOM_ID -> null
                CommonTargetType.MEDIA_ID -> null
                CommonTargetType.ANNOUNCEMENT -> {
                    val announcementNotification: AnnouncementNotification? = gson.fromJson(
                        intent.getStringExtra("commonParameter") ?: "{}",
                        AnnouncementNotification::class.java
                    )
                    RedirectResult.Announcement(announcementNotification?.content ?: "")
                }
                CommonTargetType.WEB_URL -> {
                    val webUrlNotification: WebUrlNotification? = gson.fromJson(
                        intent.getStringExtra("commonParameter") ?: "{}",
                        WebUrlNotification::class.java
                    )
                    RedirectResult.ToPage(Page.WebView(webUrlNotification?.url ?: ""))
                }
                null -> null
            }

        // Unlike generateIntentByMessage, there is no Search.Nothing default, so this can return
        // null and the caller then hands a null result to PageHandler.
        return redirectResult ?: Page.getFromIntent(intent)?.let { RedirectResult.ToPage(it) }
    }

    /**
     * Wraps the result in a nested bundle under "app_redirect_page". It returns the same intent
     * from putExtra so calls can be chained.
     */
    override fun appendRedirectResultBundleExtra(intent: Intent, redirectResult: RedirectResult): Intent {
        return intent.putExtra(
            "app_redirect_bundle", bundleOf(
                "app_redirect_page" to redirectResult
            )
        )
    }

    /**
     * Checks only the outer key, not whether the bundle actually holds a parcelable result.
     */
    override fun hasAppendBundleExtra(intent: Intent): Boolean {
        return intent.hasExtra("app_redirect_bundle")
    }

}
