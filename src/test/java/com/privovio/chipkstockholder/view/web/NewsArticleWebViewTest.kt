/*
 * Drives MainActivity, opened on the news page, through AppUnderTest, whose server supplies the
 * news. The title of the first visible row is read, the row is clicked, and the intent it starts
 * for WebViewActivity is captured. That intent is then replayed into a freshly built
 * WebViewActivity, which must pass the article address on as a view intent and finish. A second
 * test asks the app's Koin for DynamicLinkUseCase and checks the share text before the link. Each
 * test ends with the app shut down.
 */
package com.privovio.chipkstockholder.view.web

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.model.dynamiclink.DynamicLinkUseCase
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.chipkstockholder.view.waitFor
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The news list and its article page: a tap on a news row of the main screen's news tab opens
 * WebViewActivity, which hands the article's page (the stand-in server's) to the browser and closes.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class NewsArticleWebViewTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun aNewsRowOpensItsArticlePage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var title = ""
        // use closes the scenario once the intent is taken; next!! fails the test if the click
        // started no WebViewActivity.
        val webIntent = ActivityScenario.launch<MainActivity>(MainActivity.createIntent(context, Page.News.DailyHeadLine.Nothing)).use { scenario ->
            var next: Intent? = null
            scenario.onActivity { main ->
                val row = waitFor("the news rows") {
                    main.findViewById<RecyclerView>(R.id.app_news_article_recyclerView)
                        ?.takeIf { it.isShown }?.findViewHolderForAdapterPosition(0)?.itemView
                }
                title = row.findViewById<TextView>(R.id.app_news_article_title_textView).text.toString()
                row.performClick()
                // Started activities are drained in order until one targets WebViewActivity; the
                // sequence ends at the first null.
                next = generateSequence { shadowOf(main).nextStartedActivity }
                    .firstOrNull { it.component?.className == WebViewActivity::class.java.name }
            }
            next!!
        }
        // The row's title is the only link back to the server's data, so the article is found by
        // it, and its id builds the expected address.
        val article = app.server.data.news.first { it.title == title }
        val url = "${app.server.url}news/${article.id}"

        // no browser here offers Custom Tabs: the page goes to the app that views it, and the screen closes
        val web = Robolectric.buildActivity(WebViewActivity::class.java, webIntent).create().get()
        val view = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)
        assertTrue(web.isFinishing)
        // the page at that address is the article
        assertTrue(URL(url).readText().contains(article.content))
    }

    @Test
    fun aSharedArticleSaysItsTitleAndLink() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val share = runBlocking {
            app.koin.get<DynamicLinkUseCase> { parametersOf(context) }
                .getNewsShareIntent("台積電法說會重點", 7L, "${app.server.url}news/7").getOrThrow()
        }
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the text before ">>>" is compared: the quoted title with "..." added, followed by
        // the fixed call to open the app.
        assertEquals("「台積電法說會重點...」馬上開啟『籌碼K線大股東APP』查看更多資訊", text.substringBefore(">>>"))
    }
}
