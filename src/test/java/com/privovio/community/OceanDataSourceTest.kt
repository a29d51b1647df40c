/*
 * Drives the community's remote data sources as Koin builds them against a running StubServer.
 * Each test starts a fresh server and a fresh Koin container, points the backend setting at the
 * server, and signs in a guest before any call. The tests read a club's forum page twice to check
 * paging by the last seen article, fetch one article, and send a report and a bookmark toggle.
 * They then check the server's record of each, and finally ask for a web-pages access token.
 * Teardown stops Koin before shutting the server, so the next test can start both again.
 */
package com.privovio.community

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.community.di.communityModule
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The community's data sources through its module: a club's page of posts, paging, reports and bookmarks; the web pages' access token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OceanDataSourceTest {

    /**
     * Started anew for each test; it holds the articles, reports and bookmark counts that the
     * assertions read back.
     */
    private lateinit var server: StubServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        // Koin must be running before the server can be pointed at it, because the backend Setting
        // comes from the container.
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(backendServicesModule, communityModule)
        }.koin
        // The setting is pointed at the server before the guest signs in, so the sign-in and every
        // later call reach this server.
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        server.signInGuest(koin.get(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        // startKoin fails while a global Koin context is still running, so stopping it here lets
        // the next test's setUp start one again.
        stopKoin()
        server.shutdown()
    }

    @Test
    fun clubPage_newestFirst_thenOlderThanTheLastSeen() = runBlocking {
        val source = koin.get<OceanDataSource>()
        // Club 1 from article 0 with a count of 1 returns only the newest article, 9002.
        val first = source.getForumPage(1, 0, 1, ArticleNeedInfo()).getOrThrow().articles.orEmpty().map { it?.articleId }
        assertEquals(listOf(9002L), first)
        // Passing 9002 as the last seen article with a count of 10 returns only what is older than
        // it, so 9001 is the whole answer.
        val next = source.getForumPage(1, 9002, 10, ArticleNeedInfo()).getOrThrow().articles.orEmpty().map { it?.articleId }
        assertEquals(listOf(9001L), next)
        assertEquals(9007L, source.getSingleArticle(9007).getOrThrow().data?.article?.articleId)
    }

    @Test
    fun reportAndBookmark_reachTheServer() = runBlocking {
        val source = koin.get<OceanDataSource>()
        assertTrue(source.impeachArticle(9003, ImpeachReason.Fraud).isSuccess)
        // The reason reaches the server as its display text, recorded with the reported article's
        // id.
        assertEquals(listOf(9003L to "詐騙或不實訊息"), server.community.reports.map { it.targetId to it.reason })
        assertTrue(source.updateBookmarkPost(9003, true).isSuccess)
        // Each bookmark call moves the server's collect count: adding makes it 1, and removing
        // brings it back to 0.
        assertEquals(1, server.community.collectCount(9003))
        assertTrue(source.updateBookmarkPost(9003, false).isSuccess)
        assertEquals(0, server.community.collectCount(9003))
    }

    @Test
    fun webPagesToken_isTheSignedInMembers() = runBlocking {
        val token = koin.get<CommonMobileDataSource>().getAccessToken().getOrThrow()
        // The `!!` fails the test if the server sent no token at all.
        assertTrue(token.accessToken!!.isNotEmpty())
        assertTrue((token.expiresIn ?: 0) > 0)
    }
}
