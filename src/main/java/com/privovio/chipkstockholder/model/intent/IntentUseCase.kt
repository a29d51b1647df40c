package com.privovio.chipkstockholder.model.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.privovio.chipkstockholder.model.news.NewsRepository
import com.privovio.chipkstockholder.service.NotificationLogParameter
import com.privovio.chipkstockholder.view.login.WelcomeActivity
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.StockDetailAction
import com.privovio.chipkstockholder.view.web.analytics.param.FromParam
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.facebook.applinks.AppLinkData
import com.facebook.bolts.AppLinks
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * A use case to parse the input, intent or remote message, to the format which app can understand.
 */
class IntentUseCase(
    private val context: Context,
    private val gson: Gson,
    private val pageHandler: PageHandler,
    private val newsRepository: NewsRepository,
    private val analyticsLogger: AnalyticsLogger,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) {
    /**
     * Generate intent by remote message.
     *
     * @param context
     * @param notificationLogParameter Information about the notification.
     * @param remoteMessage Notification message object.
     * @return [Intent].
     */
    fun generateIntentByMessage(
        context: Context,
        notificationLogParameter: NotificationLogParameter,
        remoteMessage: RemoteMessage
    ): Intent {
        val redirectResult = resolveToResult(remoteMessage)
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as the messaging service. CLEAR_TASK only takes effect together with NEW_TASK, and it
        // drops any existing task so WelcomeActivity starts fresh.
        return Intent(context, WelcomeActivity::class.java).let {
            appendNotificationInformationExtra(it, redirectResult, notificationLogParameter)
            it.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        }
    }

    /**
     * Add page redirect result & notification information to extra.
     */
    private fun appendNotificationInformationExtra(
        intent: Intent,
        redirectResult: RedirectResult,
        notificationLogParameter: NotificationLogParameter
    ): Intent {
        // The keys must match getRedirectResultExtra and hasAppendBundleExtra. Both values must be
        // types bundleOf accepts, or it throws IllegalArgumentException.
        val data = bundleOf(
            "app_redirect_page" to redirectResult,
            "notification_information_bundle" to notificationLogParameter
        )
        // This replaces any earlier "app_redirect_bundle" extra on the same intent.
        intent.putExtra("app_redirect_bundle", data)
        return intent
    }

    /**
     * Add page redirect result to extra.
     */
    fun appendRedirectResultBundleExtra(
        intent: Intent,
        redirectResult: RedirectResult
    ): Intent {
        val data = bundleOf(
            "app_redirect_page" to redirectResult
        )
        // Only the redirect result is stored here. A bundle written this way has no notification
        // information.
        intent.putExtra("app_redirect_bundle", data)
        return intent
    }

    /**
     * Check [Intent] has append bundle extra or not.
     *
     * @param intent An [Intent] which may have append bundle extra.
     * @return Has append bundle extra.
     */
    fun hasAppendBundleExtra(intent: Intent): Boolean {
        // This only checks that the key is present. The bundle may still lack a readable
        // "app_redirect_page".
        return intent.hasExtra("app_redirect_bundle")
    }

    /**
     * Get [RedirectResult] from input [Intent].
     *
     * @param intent Inbound intent of app.
     * @return [RedirectResult].
     */
    suspend fun getRedirectResultFromIntent(intent: Intent): RedirectResult {
        return withContext(dispatcher.compute()) {
            // A redirect result already in the extras wins. The raw intent is resolved only when
            // that extra is missing or unreadable.
            getRedirectResultExtra(intent)
                ?: getRedirectResult(intent)
        }
    }

    /**
     * Get [RedirectResult] from input [Intent].
     *
     * @param intent Inbound intent of app.
     * @return [RedirectResult].
     */
    private suspend fun getRedirectResult(intent: Intent): RedirectResult {
        return withContext(dispatcher.compute()) {
            // The order matters: notification extras, then dynamic link, then Facebook links. The
            // first non-null result wins, and RedirectResult.Nothing is used when none match.
            resolveByNotificationCase(intent)
                ?: resolveByDynamicLinkCase(intent)
                ?: resolveByFacebookAppLinkOrAdsDeepLink(intent)
                ?: RedirectResult.Nothing
        }
    }

    /**
     * Go to target page by redirect result.
     *
     * @param context Activity or Context.
     * @param intent [Intent] information.
     */
    suspend fun doWithRedirectIntent(context: Context, intent: Intent) {
        // This runs on the main dispatcher because pageHandler navigates with the given context.
        // Resolution switches to other dispatchers by itself.
        withContext(dispatcher.main()) {
            val redirectResult = getRedirectResultFromIntent(intent)
            val page = getPageByRedirectResult(redirectResult)

            //if page no need commKey, should not send StockDetailAction.From.
            val notNeedReportStockDetailAction =
                page == Page.PickStock.LongType.One ||
                        page == Page.PickStock.LongType.Two ||
                        page == Page.PickStock.LongType.Three ||
                        page == Page.PickStock.ShortType.One ||
                        page == Page.PickStock.ShortType.Two ||
                        page == Page.PickStock.ShortType.Three ||
                        page is Page.WebView ||
                        page == Page.More ||
                        page == Page.CustomGroup ||
                        page == Page.News.DailyHeadLine.Nothing ||
                        page == Page.News.Forum.Nothing.Latest ||
                        page == Page.News.Forum.Nothing.Popular ||
                        page is Page.News.Forum.GoTo.Latest ||
                        page is Page.News.Forum.GoTo.Popular ||
                        page == Page.Market.Trend ||
                        page == Page.Market.CandleChart ||
                        page == Page.Market.Forum.Latest ||
                        page == Page.Market.Forum.Popular ||
                        page is Page.DynamicLinkWebView

                // If is search page, should not send StockDetailAction too.
                || page == Page.Search.Nothing

            // Analytics are sent only for StockDetail pages outside the exclusion list. A daily
            // headline is marked read before navigation starts.
            if (notNeedReportStockDetailAction.not()) {
                if (page is Page.StockDetail) {
                    val event = StockDetailAction.From(
                        param = FromParam.Notification,
                        commKey = page.commKey
                    )
                    analyticsLogger.logEvent(event)
                }
                // Set daily headline has read.
                else if (page is Page.News.DailyHeadLine.GoTo) {
                    newsRepository.setHasRead(page.articleId)
                }
            }

            pageHandler.goToByPage(
                context = context,
                page = page
            )
        }
    }

    /**
     * Get [RedirectResult] from extra of [intent].
     *
     * @param intent Inbound intent of app.
     * @return [RedirectResult] from the redirect bundle extra.
     */
    private fun getRedirectResultExtra(intent: Intent): RedirectResult? {
        return intent
            .getBundleExtra("app_redirect_bundle")
            ?.getParcelable("app_redirect_page")
    }

    /**
     * Resolve a notification to a page, which can coding in our app.
     *
     * @param remoteMessage Remote message form firebase.
     * @return A page what user wat to redirect.
     */
    private fun resolveToResult(remoteMessage: RemoteMessage): RedirectResult {
        // A missing or non-numeric "commonTargetType" becomes -1. Any type that valueOf returns as
        // null falls through to page resolution.
        val commonTargetType = CommonTargetType.valueOf(
            remoteMessage
                .data["commonTargetType"]
                ?.toIntOrNull()
                ?: -1
        )
        return when (commonTargetType) {
            CommonTargetType.ANNOUNCEMENT -> {
                val data = remoteMessage.data
                // "{}" makes Gson build an object with null fields instead of failing on a missing
                // parameter. A null content becomes an empty announcement.
                val commonParameter = data["commonParameter"] ?: "{}"
                gson.fromJson(
                    commonParameter,
                    AnnouncementNotification::class.java
                ).run {
                    RedirectResult.Announcement(this?.content ?: "")
                }
            }
            CommonTargetType.WEB_URL -> {
                val data = remoteMessage.data
                val commonParameter = data["commonParameter"] ?: "{}"
                gson.fromJson(
                    commonParameter,
                    WebUrlNotification::class.java
                ).run {
                    // A missing url gives a WebView page with an empty url.
                    RedirectResult.ToPage(
                        page = Page.WebView(url = this?.url ?: "")
                    )
                }
            }
            // Fall back to resolving the page from the message data.
            CommonTargetType.CUSTOM_GROUP_PAGE,
            CommonTargetType.ROOM_ID, CommonTargetType.MEDIA_ID -> {
                // Returning null makes the elvis below resolve the page from the whole data map.
                null
            }
            null -> null
        } ?: RedirectResult.ToPage(
            page = resolveToPage(remoteMessage)
        )
    }

    /**
     * Resolve a notification to a page, which can coding in our app.
     *
     * @param remoteMessage Remote message form firebase.
     * @return A page what user wat to redirect.
     */
    private fun resolveToPage(
        remoteMessage: RemoteMessage
    ): Page {
        val data = remoteMessage.data
        // If the data map matches no page, the fallback is the search page. The remote-message
        // path therefore never yields a null result.
        return Page.getFromMap(data) ?: Page.Search.Nothing
    }

    /**
     * Resolve firebase notification case.
     *
     * @param intent Inbound [Intent] of app.
     * @return Page user can go to.
     */
    private fun resolveByNotificationCase(intent: Intent): RedirectResult? {
        val commonTargetType = CommonTargetType.valueOf(
            intent
                .getStringExtra("commonTargetType")
                ?.toIntOrNull()
                ?: -1
        )

        return when (commonTargetType) {
            CommonTargetType.ANNOUNCEMENT -> {
                val commonParameter = intent.getStringExtra("commonParameter") ?: "{}"
                gson.fromJson(
                    commonParameter,
                    AnnouncementNotification::class.java
                ).run {
                    RedirectResult.Announcement(this?.content ?: "")
                }
            }
            CommonTargetType.WEB_URL -> {
                val commonParameter = intent.getStringExtra("commonParameter") ?: "{}"
                gson.fromJson(
                    commonParameter,
                    WebUrlNotification::class.java
                ).run {
                    RedirectResult.ToPage(
                        page = Page.WebView(this?.url ?: "")
                    )
                }
            }
            // Fall back to resolving the page from the intent extras.
            CommonTargetType.CUSTOM_GROUP_PAGE,
            CommonTargetType.ROOM_ID, CommonTargetType.MEDIA_ID -> {
                null
            }
            null -> null
        } ?: Page.getFromIntent(intent)?.run {
            RedirectResult.ToPage(page = this)
        }
    }

    /**
     * Resolve dynamic link case.
     *
     * @param intent Inbound [Intent] of app.
     * @return Page user can go to.
     */
    private suspend fun resolveByDynamicLinkCase(
        intent: Intent
    ): RedirectResult.ToPage? {
        // await suspends until the Task completes and throws if the Task fails. A null result or a
        // link that maps to no page yields null.
        return withContext(dispatcher.io()) {
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .await()
                ?.link
                ?.run {
                    Page.getFromUri(this)?.run {
                        RedirectResult.ToPage(page = this)
                    }
                }
        }
    }

    /**
     * Resolve Facebook App Link case.
     *
     * @param intent Inbound [Intent] of app.
     * @return Page user can go to.
     */
    private suspend fun resolveByFacebookAppLinkOrAdsDeepLink(
        intent: Intent
    ): RedirectResult.ToPage? {
        return withContext(dispatcher.io()) {
            //Check Facebook Ads Deepinks
            getTargetUrlFromInboundIntent(intent)
                ?.let {
                    Page.getFromUri(it)?.run {
                        return@withContext RedirectResult.ToPage(page = this)
                    }
                }

            //Check app to app deeplink
            AppLinkData.createFromAlApplinkData(intent)
                ?.targetUri
                ?.let {
                    Page.getFromUri(it)?.run {
                        return@withContext RedirectResult.ToPage(page = this)
                    }
                }

            //Check deferred app link
            val appLinkData = suspendCancellableCoroutine<AppLinkData?> {
                AppLinkData.fetchDeferredAppLinkData(context) { appLinkData ->
                    it.resume(appLinkData)
                }
            }
            appLinkData
                ?.targetUri
                ?.let {
                    Page.getFromUri(it)?.run {
                        return@withContext RedirectResult.ToPage(page = this)
                    }
                }

            // Null lets getRedirectResult fall back to RedirectResult.Nothing.
            return@withContext null
        }
    }

    private fun getPageByRedirectResult(redirectResult: RedirectResult): Page {
        return pageHandler.getPageByRedirectResult(redirectResult)
    }

    /**
     * Returns the TargetUrl parameter from Facebook App Link. If applink data is not present,
     * returns null.
     *
     * @param intent
     * @return Uri
     */
    private fun getTargetUrlFromInboundIntent(intent: Intent): Uri? {
        val appLinkData: Bundle? = AppLinks.getAppLinkData(intent)
        appLinkData?.apply {
            val targetUrlString = getString("target_url")
            // A missing "target_url" gives null. Uri.parse does not validate the string, so
            // Page.getFromUri decides whether it is usable.
            return if (targetUrlString != null) Uri.parse(targetUrlString) else null
        }
        return null
    }
}
