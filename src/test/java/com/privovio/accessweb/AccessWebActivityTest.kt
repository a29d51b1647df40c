/*
 * Robolectric tests that AccessWebActivity loads its page with the signed-in token appended as a
 * query parameter, and loads nothing without a token. Each test starts Koin with the backend and
 * web-view modules, stores the token in the shared Setting, builds the activity, and reads the
 * last URL loaded by the shadow WebView.
 */
package com.privovio.accessweb

import android.app.Application
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.privovio.accessweb.di.accessWebViewModule
import com.privovio.accessweb.view.AccessWebActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.integration.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessWebActivityTest {

    /**
     * Koin refuses to start twice, so each test's startKoin needs this stop.
     */
    @After
    fun tearDown() = stopKoin()

    private fun open(accessToken: String): WebView {
        startKoin { modules(backendBaseModule, accessWebViewModule) }
        // Set before the activity is built, so the activity sees the token when it loads.
        GlobalContext.get().get<Setting>(BACKEND2_SETTING).accessToken = AccessToken(accessToken)
        val intent = AccessWebActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "https://news.local/article/7?lang=zh", "43", toolBarTitle = "News"
        )
        val activity = Robolectric.buildActivity(AccessWebActivity::class.java, intent).setup().get()
        // Runs the work posted to the main looper, so a load queued there has happened before the
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity.findViewById(R.id.accessToken_webView)
    }

    @Test
    fun signedInUserOpensThePageWithItsToken() {
        val token = "eyJhbGciOiJub25lIn0.eyJzdWIiOiI0MiJ9."
        val webView = open(token)
        // The page URL already has a query, so the token follows an ampersand.
        assertEquals("https://news.local/article/7?lang=zh&access_token=$token", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun withoutATokenNothingIsLoaded() {
        assertNull(shadowOf(open("")).lastLoadedUrl)
    }
}
