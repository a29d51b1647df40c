/*
 * Builds Firebase short dynamic links for sharing either a news article or a stock's holder page,
 * and wraps each link in an ACTION_SEND chooser intent with share text. Both public methods follow
 * the same path: switch to the injected dispatcher, request a short link for a deep-link URL built
 * by getUrl from a key map, await the Firebase task, turn the short link into an intent, and log a
 * share event only if that succeeded. Any exception, including a missing short link, is returned
 * as a failed Result rather than thrown. The companion object holds the query keys and link
 * settings that both methods share.
 */
package com.privovio.chipkstockholder.model.dynamiclink

import android.content.Intent
import android.net.Uri
import com.privovio.chipkstockholder.ext.getUrl
import com.privovio.chipkstockholder.model.intent.LinkType
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.ShareAction
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.view.web.analytics.param.NewsArticleParam
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * The dispatcher defaults to Dispatchers.IO, and a caller can pass another one, so the Firebase
 * await never runs on the caller's context.
 */
class DynamicLinkUseCaseImpl(
    private val analyticsLogger: AnalyticsLogger,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : DynamicLinkUseCase {

    override suspend fun getNewsShareIntent(
        articleTitle: String,
        articleId: Long,
        sourceUrl: String
    ): Result<Intent> = withContext(dispatcher) {
        // runCatching turns a failed Firebase task, or the throw for a null shortLink, into
        // Result.failure, so callers must inspect the Result instead of catching.
        runCatching {
            Firebase.dynamicLinks.shortLinkAsync(
                ShortDynamicLink.Suffix.SHORT
            ) {
                // The deep link carries the link type, article id, source URL and title as a key
                // map passed through getUrl, so the link holds everything needed to identify the
                // article.
                link = Uri.parse(
                    mapOf(
                            LINK_TYPE_KEY to LinkType.MAIN_NEWS_ARTICLE_SPECIFIC.value.toString(),
                            ARTICLE_ID_KEY to articleId.toString(),
                            SOURCE_URL_KEY to sourceUrl,
                            ARTICLE_TITLE_KEY to articleTitle
                        ).getUrl()
                )
                domainUriPrefix = DOMAIN_URI_PREFIX
                iosParameters(IOS_BUNDLE_ID) {
                    appStoreId = APP_STORE_DI
                }
                // The link preview uses a fixed title, the article title as its description and
                // the shared image URL from the companion object.
                socialMetaTagParameters {
                    title = FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_TITLE_NEWS
                    description = articleTitle
                    imageUrl = Uri.parse(FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_IMAGE_URL)
                }
            }.await()
                .shortLink?.run {
                    // Inside run, this is the short link Uri, and it is appended at the end of the
                    // share text.
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        // The quoted title is at most its first 15 characters followed by "...";
                        // for an 18-character title "ABCDEFGHIJKLMNOPQR" the text quotes
                        // "ABCDEFGHIJKLMNO...".
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "「${
                                if (articleTitle.length > 15) articleTitle.take(15)
                                else articleTitle.take(15)
                            }...」" +
                                    "馬上開啟『籌碼K線大股東APP』" +
                                    "查看更多資訊>>>$this"
                        )
                    }.let { sendIntent -> Intent.createChooser(sendIntent, "分享文章") }
                } ?: throw NullPointerException("shortLink is null")
        }.also { result ->
            result.getOrNull()?.let {
                // The event fires only for a successful Result, so a failed link request logs
                // nothing.
                analyticsLogger.logEvent(
                    event = ShareAction.DynamicLink.News(
                        param = NewsArticleParam(newsId = articleId)
                    )
                )
            }
        }
    }

    /**
     * Follows the same flow as getNewsShareIntent, but the deep link holds only the link type and
     * commKey, and commName appears only in the preview and share text.
     */
    override suspend fun getStockDetailShareIntent(
        commKey: String,
        commName: String
    ): Result<Intent> = withContext(dispatcher) {
        runCatching {
            Firebase.dynamicLinks.shortLinkAsync(
                ShortDynamicLink.Suffix.SHORT
            ) {
                link = Uri.parse(
                    mapOf(
                            LINK_TYPE_KEY to LinkType.SINGLE_STOCK_STOCK_HOLDER.value.toString(),
                            COMM_KEY_KEY to commKey
                        ).getUrl()
                )
                domainUriPrefix = DOMAIN_URI_PREFIX
                iosParameters(IOS_BUNDLE_ID) {
                    appStoreId = APP_STORE_DI
                }
                socialMetaTagParameters {
                    // With commKey "2330" the title becomes "2330股票", and the description fills
                    // its two placeholders with commName first and commKey second.
                    title = FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_TITLE_SHOCK_DETAIL.format(commKey)
                    description = FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_DESCRIPTION_SHOCK_DETAIL
                        .format(commName, commKey)
                    imageUrl = Uri.parse(FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_IMAGE_URL)
                }
            }.await()
                .shortLink?.run {
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "我使用『籌碼K線大股東APP』發現" +
                                    "「$commName($commKey)」的籌碼有重大變化，快開啟APP查看更多的資訊>>>$this"
                        )
                    }.let { sendIntent -> Intent.createChooser(sendIntent, "分享文章") }
                } ?: throw NullPointerException("shortLink is null")
        }.also { result ->
            result.getOrNull()?.let {
                // Logs the stock share with commKey only when the intent was built.
                analyticsLogger.logEvent(
                    event = ShareAction.DynamicLink.Stock(param = CommKeyParam(commKey))
                )
            }
        }
    }

    /**
     * Contains the query key names written into every deep link, along with the link domain, iOS
     * settings and preview texts used by both methods.
     */
    companion object {
        private const val LINK_TYPE_KEY = "linkType"
        private const val ARTICLE_ID_KEY = "articleId"
        private const val SOURCE_URL_KEY = "sourceUrl"
        private const val ARTICLE_TITLE_KEY = "articleTitle"
        private const val COMM_KEY_KEY = "commKey"
        private const val DOMAIN_URI_PREFIX = "https://share-links.example"
        private const val IOS_BUNDLE_ID = "YOUR_IOS_BUNDLE_ID"
        private const val APP_STORE_DI = "YOUR_APP_STORE_ID"
        private const val FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_TITLE_NEWS = "新聞"
        private const val FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_IMAGE_URL =
            "https://play-lh.googleusercontent.com/OlRpR0QJl2OMd-TlkWSrdmJiNLG-cxAY-wxyR6yc3EVpBMu-Q_KxR15e0SatLTTIxoI=s300-rw"
        /**
         * This template has one %s placeholder, which takes commKey.
         */
        private const val FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_TITLE_SHOCK_DETAIL = "%s股票"
        /**
         * This template has two %s placeholders, filled in order with commName and then commKey.
         */
        private const val FIREBASE_DYNAMIC_LINKS_SOCIAL_META_TAG_DESCRIPTION_SHOCK_DETAIL =
            "我使用『籌碼K線大股東APP』發現「%s(%s)」的籌碼有重大變化，快開啟APP查看更多的資訊"
    }
}
