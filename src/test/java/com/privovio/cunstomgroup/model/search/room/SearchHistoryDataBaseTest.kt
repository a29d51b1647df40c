/*
 * Tests SearchHistoryDataBase's SearchDao under Robolectric on a real SQLite file named DB_NAME,
 * which is deleted before and after each test. open() closes any earlier instance and builds a new
 * one with create, using a DefaultSetting and a fixed CustomGroupSetting (Tw, traditional Chinese,
 * three market types). Reopening therefore runs whatever the database does when it opens, which is
 * how trimming and migration are reached. getHistory is filtered by member guid, market values and
 * language name, capped by a row limit, and read as its Flow's first emission.
 */
package com.privovio.cunstomgroup.model.search.room

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.setting.GroupType
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rules of the search history: newest first, one row per stock, 50 kept per member, markets and
 * language, and old databases migrated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchHistoryDataBaseTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val setting = DefaultSetting()
    private val customGroupSetting = object : CustomGroupSetting {
        override fun getGroupType() = GroupType.Tw
        override fun getLanguage() = Language.TRADITIONAL_CHINESE
        override fun getMarketTypes(): List<MarketType> = listOf(MarketType.Unknown, MarketType.Tse(), MarketType.Otc())
    }
    /**
     * The market values every query filters on; rows from entry() use market 1 and are expected to
     * fall within them.
     */
    private val markets = customGroupSetting.marketTypes.map { it.value }
    private val language = Language.TRADITIONAL_CHINESE.name
    /**
     * The default member owning each entry, taken from DefaultSetting's identity token.
     */
    private val guid = setting.identityToken.memberGuid

    private var database: SearchHistoryDataBase? = null

    @Before
    fun setUp() {
        // Deleting first removes any file an earlier run left behind.
        context.deleteDatabase(DB_NAME)
    }

    @After
    fun tearDown() {
        database?.close()
        context.deleteDatabase(DB_NAME)
    }

    private fun open(): SearchDao {
        database?.close()
        // The new instance is kept in database so the next open or tearDown closes it.
        return SearchHistoryDataBase.create(context, setting, customGroupSetting).also { database = it }.searchDao()
    }

    private fun entry(key: String, time: Long, member: String = guid, market: Int = 1) =
        HistoryEntry(key, "name $key", language, market, member, time)

    @Test
    fun newestFirstAndASecondSearchMovesTheStockToTheTop() = runBlocking {
        val dao = open()
        dao.insert(entry("2330", 1))
        dao.insert(entry("2317", 2))
        dao.insert(entry("0050", 3))
        // A second search of 2330 at time 4 leaves one 2330 row, now the newest.
        dao.insert(entry("2330", 4))
        val keys = dao.getHistory(guid, markets, language, 50).first().map { it.commKey }
        // Ordered by time, descending.
        assertEquals(listOf("2330", "0050", "2317"), keys)
    }

    @Test
    fun historyIsKeptPerMemberAndCutToFiftyWhenOpened() = runBlocking {
        var dao = open()
        (1..55).forEach { dao.insert(entry("k$it", it.toLong())) }
        dao.insert(entry("other", 100, member = "another-member"))
        // Before reopening, all 55 rows are still there; only the query's limit of 50 caps the
        // result.
        assertEquals(50, dao.getHistory(guid, markets, language, 50).first().size)

        // Reopening trims to the newest 50: with a limit of 100, k55 to k6 remain and k1 to k5 are
        // gone.
        dao = open()
        val kept = dao.getHistory(guid, markets, language, 100).first()
        assertEquals(50, kept.size)
        assertEquals("k55", kept.first().commKey)
        assertEquals("k6", kept.last().commKey)
        // The other member's single row survives the trim.
        assertEquals(1, dao.getHistory("another-member", markets, language, 100).first().size)

        // clear returns the number of deleted rows, and only this member's rows go.
        assertEquals(50, dao.clear(guid, markets, language))
        assertEquals(0, dao.getHistory(guid, markets, language, 100).first().size)
        assertEquals(1, dao.getHistory("another-member", markets, language, 100).first().size)
    }

    @Test
    fun aVersionOneDatabaseIsMigratedWithItsHistory() = runBlocking {
        // mkdirs makes sure the databases directory exists before SQLite creates the file.
        val file = context.getDatabasePath(DB_NAME).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `searchHistory` (`commKey` TEXT NOT NULL, `stock_name` TEXT NOT NULL, `guid` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`commKey`, `guid`))")
            db.execSQL("INSERT INTO searchHistory VALUES (?, ?, ?, ?)", arrayOf("2330", "台積電", guid, 7L))
            // Marking the file as version 1 makes the next open run the migration.
            db.version = 1
        }
        val history = open().getHistory(guid, markets, language, 50).first()
        // The migrated row gains the current language name and market 0, and keeps its key, name,
        // guid and time.
        assertEquals(listOf(HistoryEntry("2330", "台積電", language, 0, guid, 7L)), history)
    }

    private companion object {
        const val DB_NAME = "search_history_database"
    }
}
