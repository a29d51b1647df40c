/*
 * Starts Koin with the backend and community modules against a StubServer signed in as guest, then
 * opens the video and link screens with Robolectric. A free video id loads the server's player
 * page into the WebView. A paid id without authorization and an unknown id each show a toast and
 * load nothing. A YouTube id is put in as embed HTML through loadDataWithBaseURL. The link screen
 * loads its URL, and its WebViewClient keeps https in the page but intercepts other schemes.
 */
package com.privovio.community

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.community.di.communityModule
import com.privovio.community.page.forum.ForumWebViewActivity
import com.privovio.community.page.videodetail.VideoDetail
import com.privovio.community.page.videodetail.VideoDetailActivity
import com.privovio.community.style.web.CommunityWebStyle
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The community's web screens: a link page, and the video page playing a video of the stand-in server's media. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityWebScreensTest {

    private lateinit var server: StubServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin { modules(backendServicesModule, communityModule) }.koin
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        server.signInGuest(koin.get(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Loads finish off the main thread, so the main looper is idled between polls until the
     * condition holds or the timeout passes. It returns false on timeout, so the caller's
     * assertTrue fails instead of hanging.
     */
    private fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Every video opens with the title "盤前重點", an empty second argument and a style titled "影音";
     * setup takes the activity through its lifecycle to resumed.
     */
    private fun openVideo(detail: VideoDetail): VideoDetailActivity {
        val intent = VideoDetailActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "盤前重點", "", detail, CommunityWebStyle(title = "影音")
        )
        return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun freeVideo_playsTheMediaServicesPlayerPage() {
        val activity = openVideo(VideoDetail.CMoneyVideo(7001))
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertTrue(waitFor { shadowOf(webView).lastLoadedUrl != null })
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals("${server.url}media/7001/player", page)
        // The page address is fetched directly over HTTP, which shows the WebView was pointed at a
        // real page holding the video's title.
        val html = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().body!!.string()
        assertTrue(html.contains("盤前重點：半導體族群展望"))
        assertEquals("影音", activity.findViewById<TextView>(R.id.toolbar_title_textView).text.toString())
    }

    @Test
    fun paidVideoWithoutAuthorization_orUnknownVideo_saysItCannotBeHad() {
        for (id in listOf(7002L, 9999L)) {
            // The toast is reset each round, so the second id cannot pass on the first id's toast.
            ShadowToast.reset()
            val activity = openVideo(VideoDetail.CMoneyVideo(id))
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
            assertEquals(activity.getString(R.string.community_video_url_get_error), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun youtubeVideo_isEmbedded() {
        val activity = openVideo(VideoDetail.YoutubeVideo("abc123"))
        val data = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(data.data.contains("https://www.youtube.com/embed/abc123"))
    }

    @Test
    fun linkPage_loadsTheLink_otherSchemesLeaveThePage() {
        val url = "${server.url}media/7003/player"
        val activity = Robolectric.buildActivity(ForumWebViewActivity::class.java,
            ForumWebViewActivity.createIntent(ApplicationProvider.getApplicationContext(), url)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.content_webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient
        // false lets the WebView load the https page itself; true means the client takes the line:
        // link away from the page.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://example.org/a"))
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "line://msg/text/hi"))
    }
}
