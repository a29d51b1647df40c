/*
 * Builds a share chooser for a forum article. On the IO dispatcher it requests a short Firebase
 * Dynamic Link that deep-links to the article on the popular forum tab. It then puts that link,
 * with a preview of the text, into a plain-text ACTION_SEND intent.
 */
package com.privovio.chipkstockholder.model.discussblock.share

import android.content.Intent
import android.net.Uri
import com.privovio.chipkstockholder.ext.getUrl
import com.privovio.chipkstockholder.model.intent.ForumTab
import com.privovio.chipkstockholder.model.intent.LinkType
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.ShareAction
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.discussblock.model.repository.forum.share.ForumShareRepository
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
 * 論壇文章分享
 */
class ForumShareRepositoryImpl(
    private val analyticsLogger: AnalyticsLogger,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ForumShareRepository {

    override suspend fun getShareIntent(
        articleId: Long,
        stockId: String,
        content: String,
        thumbnailUrl: String?
    ) = withContext(ioDispatcher) {
        // await suspends until the link Task completes, and a failed Task makes await throw. A
        // null shortLink becomes a NullPointerException, so callers never receive a missing link.
        val shortLink = Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            // These values are passed to getUrl, which builds the deep link that the short link
            // resolves to.
            val params = mapOf(
                "linkType" to LinkType.MAIN_NEWS_FORUM_SPECIFIC.value.toString(),
                "articleId" to articleId.toString(),
                "tab" to ForumTab.POPULAR.value.toString(),
            )
            link = Uri.parse(params.getUrl())
            domainUriPrefix = "https://sharelink.example"
            iosParameters("YOUR_IOS_BUNDLE_ID") {
                appStoreId = "YOUR_APP_STORE_ID"
            }
            socialMetaTagParameters {
                title = "${stockId}討論區"
                // The preview keeps at most 50 characters, and an empty content string gives an
                // empty description.
                description = content.take(50)
                // A null thumbnailUrl falls back to a fixed image, so the preview always has an
                // image.
                imageUrl = thumbnailUrl?.let(Uri::parse)
                    ?: Uri.parse("https://play-lh.googleusercontent.com/OlRpR0QJl2OMd-TlkWSrdmJiNLG-cxAY-wxyR6yc3EVpBMu-Q_KxR15e0SatLTTIxoI=s300-rw")
            }
        }.await().shortLink ?: throw NullPointerException("shortLink is null")

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // Only the first 10 characters of content are quoted, and "..." is appended even when
            // the content is shorter than that.
            putExtra(
                Intent.EXTRA_TEXT,
                "快來看!${stockId} 有人發表了評論:「${content.take(10)}...」 $shortLink"
            )
            // The share event is logged while the intent is built, so it is recorded whenever a
            // chooser is prepared, whether or not the user shares.
            analyticsLogger.logEvent(
                ShareAction.DynamicLink.Forum(
                    param = ForumParam.Article(articleId = articleId)
                )
            )
        }

        // The chooser wraps the intent, so the user picks an app each time.
        Intent.createChooser(intent, "分享文章")
    }
}
