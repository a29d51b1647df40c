/*
 * Starts Koin with the backend and community modules against a StubServer signed in as guest, then
 * checks the community's Room-backed caches. Stock tags are fetched once and saved with an expiry
 * one day after the compare time. After that they are answered from Room and searched by name or
 * key. An unreachable server turns into a NETWORK CommunityError. Member infos are fetched only
 * for ids not yet kept and stay valid for about thirty minutes. Each test gets a new server and
 * Koin, and teardown closes the database while Koin can still hand it out.
 */
package com.privovio.community

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.view.closeOnceOpen
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.communityModule
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.source.CommunityError
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.stubserver.StubServer
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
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

/** The community's Room cache through its module: the stock tags a post can be labelled with, and members' infos. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityCacheTest {

    private lateinit var server: StubServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(backendServicesModule, communityModule)
        }.koin
        // The server is given the Setting that Koin built, so Koin must be started first; the
        // guest sign-in uses that same Setting.
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        server.signInGuest(koin.get(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        // The database comes from Koin, so it is closed before stopKoin discards the container.
        koin.get<CommunityDatabase>().closeOnceOpen()
        stopKoin()
        server.shutdown()
    }

    @Test
    fun stockTags_fetchedOnce_cachedUntilTheNextCompareTime_thenSearched() = runBlocking {
        val repository = koin.get<LabelStockRepository>()
        val now = Calendar.getInstance()
        // compare is an hour before now, and the expected expiry is compare plus one day: with now
        // at 10:00 the expiry lands at 09:00 the next day.
        val compare = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, -1) }
        val expectedExpiry = (compare.clone() as Calendar).apply { add(Calendar.DATE, 1) }.timeInMillis
        val first = mutableListOf<Result<List<StockTag>>>()
        // The callback can fire more than once, and each result is collected in call order.
        repository.getStockTags(now, compare, User("guest", 1)) { first += it }
        // History before the fetch, and again after the server's tags were saved.
        assertEquals(listOf(emptyList<StockTag>(), emptyList()), first.map { it.getOrThrow() })
        val rows = db { tagDao().getAllTags() }.map { it.key to it.name }.sortedBy { it.first }
        assertEquals(listOf("2317" to "鴻海", "2330" to "台積電", "2412" to "中華電", "2454" to "聯發科", "2882" to "國泰金"), rows)
        assertEquals(expectedExpiry, koin.get<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME).stockTagsExpiredTime)

        // Before the expiry the Room cache answers: only the history comes back, the server is not asked.
        val second = mutableListOf<Result<List<StockTag>>>()
        repository.getStockTags(now, compare, User("guest", 1)) { second += it }
        // One result instead of two shows the fetch was skipped while now is still before the
        // stored expiry.
        assertEquals(1, second.size)
        assertTrue(second.single().isSuccess)

        var found: List<StockTag> = emptyList()
        repository.filterTags("台積") { found = it.getOrThrow() }
        assertEquals(listOf("2330"), found.map { it.stockKey })
        // "24" matches the keys 2412 and 2454 as a substring, so search covers keys as well as
        // names such as "台積".
        repository.filterTags("24") { found = it.getOrThrow() }
        assertEquals(listOf("2412", "2454"), found.map { it.stockKey })
    }

    @Test
    fun stockTags_anUnreachableServer_isANetworkFailure() = runBlocking {
        // Binding port 0 picks a free port, and use closes the socket at once, leaving a localhost
        // port where nothing listens.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // Requests built from this Setting now go to the closed port, while the guest sign-in from
        // setUp stays as it was.
        koin.get<Setting>(BACKEND2_SETTING).domainUrl = "http://127.0.0.1:$closedPort/"
        val now = Calendar.getInstance()
        val compare = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, -1) }
        val results = mutableListOf<Result<List<StockTag>>>()
        koin.get<LabelStockRepository>().getStockTags(now, compare, User("guest", 1)) { results += it }
        // The history first, then the failed fetch as a network error.
        assertEquals(2, results.size)
        assertEquals(CommunityError.Code.NETWORK, (results.last().exceptionOrNull() as CommunityError).code)
    }

    @Test
    fun memberInfo_fetchedForTheMissing_keptInTheDatabase() = runBlocking {
        val repository = koin.get<ProfileRepository>()
        val before = System.currentTimeMillis()
        // A repeated id is asked once; an id the server does not know stays absent.
        val infos = repository.getMemberInfo(listOf(501L, 502L, 501L, 999_999L)).getOrThrow()
        assertEquals(listOf(501L to "長線投資人", 502L to "籌碼觀察站"), infos.map { it.memberId to it.nickname }.sortedBy { it.first })
        // Read with the time taken before the fetch, both new rows still count, and each expiry is
        // at least thirty minutes past that time.
        val kept = db { memberInfoDao().queryAll(listOf(501L, 502L), before) }
        assertEquals(2, kept.size)
        assertTrue(kept.all { it.expiredTime >= before + 30 * 60_000L })
        // Past the expiry the rows no longer count.
        assertEquals(0, db { memberInfoDao().queryAll(listOf(501L), before + 31 * 60_000L) }.size)
    }

    /** Room refuses the main thread, which the test runs on. */
    private suspend fun <T> db(read: CommunityDatabase.() -> T): T = withContext(Dispatchers.IO) { koin.get<CommunityDatabase>().read() }
}
