/*
 * Starts Koin with only appDatabaseModule and resolves the CacheDatabase it builds on the file
 * app_cache_database. setUp deletes that file first, so each test opens a fresh one. One test
 * writes a row through each DAO and reads it back at a time before the row's expiry. Another
 * closes the database, restarts Koin and checks the purge of expired rows once the file is
 * reopened. The last two check empty lists and the exact expiry boundary. tearDown closes the
 * database and then stops Koin.
 */
package com.privovio.chipkstockholder.model.room

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.di.appDatabaseModule
import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCache
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache
import com.privovio.chipkstockholder.model.room.newsread.NewsReadInfo
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCache
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCache
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCache
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCache
import com.privovio.chipkstockholder.model.room.useroperation.Operation
import com.privovio.chipkstockholder.model.room.useroperation.UserOperation
import com.privovio.chipkstockholder.model.room.voucher.VoucherCache
import com.privovio.chipkstockholder.model.voucher.VoucherData
import com.privovio.chipkstockholder.view.closeOnceOpen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The cache database as the app builds it (the Koin database module), over every DAO.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// Plain HTTP only; keeps these tests clear of a Conscrypt provider another test's OkHttp may have
// initialised outside the sandbox.
@ConscryptMode(ConscryptMode.Mode.OFF)
class CacheDatabaseTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * One day after and one day before the test instance was built, in milliseconds. Rows marked
     * future are live at every query time used here, and rows marked past have already expired.
     */
    private val future = System.currentTimeMillis() + 86_400_000L
    private val past = System.currentTimeMillis() - 86_400_000L

    @Before
    fun setUp() {
        // The module builds a file database, so without this delete, rows from an earlier test or
        // run would still be there.
        app.deleteDatabase("app_cache_database")
        startApp()
    }

    @After
    fun tearDown() {
        // Closes the database of the running graph before Koin stops, so the next startKoin starts
        // from a closed file.
        GlobalContext.get().get<CacheDatabase>().closeOnceOpen()
        stopKoin()
    }

    private fun startApp() {
        startKoin {
            androidContext(app)
            modules(appDatabaseModule)
        }
    }

    /**
     * Resolved from whichever global graph is running, so after a restart it gives that graph's
     * database.
     */
    private fun database(): CacheDatabase = GlobalContext.get().get()

    @Test
    fun everyDaoStoresAndReadsBackItsRows() = runBlocking {
        val db = database()
        // Each queryAll below takes now as its query time. Every expiring row is written with
        // expiry future, so each query returns exactly the one row.
        val now = System.currentTimeMillis()

        db.cmPortalTargetCacheDao().insert(
            CmPortalTargetCache(null, listOf("2330", "2317"), listOf("CDF"), listOf("2603"), listOf("B1"), listOf("W1"), future)
        )
        assertEquals(listOf("2330", "2317"), db.cmPortalTargetCacheDao().queryAll(now).single().tseAndOtc)

        db.companyEquityCacheDao().insert(CompanyEquityCache("2330", "台積電", 2593, future))
        assertEquals(2593, db.companyEquityCacheDao().queryAll(now).single().equity)

        // NewsReadInfo, like StockHolderRankingCache further on, is written without an expiry
        // field and is read back by its member key instead of by time.
        db.newsReadInfoDao().insert(NewsReadInfo(7L, "member"))
        assertEquals(7L, db.newsReadInfoDao().queryAll("member").single().newsId)

        db.pickStockCacheDao().insert(PickStockCache(null, 1L, "2330", future))
        assertEquals("2330", db.pickStockCacheDao().queryAll(1L, now).single().commKey)

        db.etfPropertyCacheDao().insert(EtfPropertyCache("0050", "元大台灣50", 1, future))
        assertEquals("元大台灣50", db.etfPropertyCacheDao().queryAll(now).single().commName)

        db.stockPropertyCacheDao().insert(StockPropertyCache("2330", "台積電", 1, future))
        assertEquals(1, db.stockPropertyCacheDao().queryAll(now).single().tseOrOtc)

        db.dtno15444903StockInformationCacheDao().insert(
            Dtno15444903StockInformationCache("2330", "2025", 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7L, 8L, future)
        )
        assertEquals(8L, db.dtno15444903StockInformationCacheDao().queryAll("2330", now).single().operatingIncomeAccumulation)

        db.dtno15444974StockInformationCacheDao().insert(
            Dtno15444974StockInformationCache("2330", "2025", "半導體", 1, 2.5, 3.5, 4.5, 5.5, 6.5, future)
        )
        assertEquals("半導體", db.dtno15444974StockInformationCacheDao().queryAll("2330", now).single().industryClassification)

        db.stockDividendCacheDao().insert(StockDividendCache("2330", "2025", 11.0, future))
        assertEquals(11.0, db.stockDividendCacheDao().queryAll("2330", now).single().latestDividend!!, 0.0)

        db.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao().insert(
            StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
                "2330", 1L, 600.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11, 12, 13, 14, 15, future
            )
        )
        assertEquals(
            15,
            db.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao().queryAll("2330", now)
                .single().overThousandStockNumberOfPeople
        )

        db.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao().insert(
            StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
                "2330", "台積電", 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, future
            )
        )
        assertEquals(
            12.0,
            db.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao().queryAll(now)
                .single().oneWeekOverThousandChangeRate!!,
            0.0
        )

        db.stockHolderAboutNearFourWeekChangeRateCacheDao().insert(
            StockHolderAboutNearFourWeekChangeRateCache("2330", "台積電", 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, future)
        )
        assertEquals(
            6.0,
            db.stockHolderAboutNearFourWeekChangeRateCacheDao().queryAll(now)
                .single().nearFourWeekThousandDepositoryChangeRate!!,
            0.0
        )

        db.stockHolderRankingCacheDao().insert(StockHolderRankingCache("2330", "台積電", 400, 10, "member"))
        assertEquals(400, db.stockHolderRankingCacheDao().queryAll("member")!!.single().bigCount)

        db.stockLegalPersonTradeHistoryCacheDao().insert(
            StockLegalPersonTradeHistoryCache("2330", 1L, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8L, 9L, 10L, 11.0, 12L, future)
        )
        assertEquals(12L, db.stockLegalPersonTradeHistoryCacheDao().queryAll("2330", now).single().totalVolume)

        // assertEquals compares the row read back with the inserted object, so every field must
        // round-trip, not only one.
        val taiex = TaiexHistoryCache(1L, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10L, future)
        db.taiexHistoryCacheDao().insert(taiex)
        assertEquals(listOf(taiex), db.taiexHistoryCacheDao().queryAll(now))

        // The voucher list is stored inside a single row and must come back equal, including the
        // 0.5 ratio.
        val voucher = VoucherCache("2330", listOf(VoucherData(1L, 2L, 3L, 4L, 5L, 0.5)), future)
        db.voucherDao().insert(voucher)
        assertEquals(voucher, db.voucherDao().queryAll("2330", now))

        // Three rows for member 3, two of them OPEN_APP. The count query returns a Flow, so
        // first() takes its current value, 2.
        db.userOperationDao().insert(
            UserOperation(memberPk = 3, operation = Operation.OPEN_APP),
            UserOperation(memberPk = 3, operation = Operation.OPEN_APP),
            UserOperation(memberPk = 3, operation = Operation.LEAVE_STOCK_DETAIL)
        )
        assertEquals(2L, db.userOperationDao().getTargetOperationCountByMemberPk(Operation.OPEN_APP, 3).first())
        // Returns the number of rows deleted, 2. After that the OPEN_APP count is 0, and the
        // LEAVE_STOCK_DETAIL row was never part of the count.
        assertEquals(2, db.userOperationDao().clearTargetOperationByMemberPk(Operation.OPEN_APP, 3))
        assertEquals(0L, db.userOperationDao().getTargetOperationCountByMemberPk(Operation.OPEN_APP, 3).first())
    }

    @Test
    fun openingTheDatabasePurgesExpiredRowsAndKeepsLiveOnes() = runBlocking {
        val db = database()
        // One expired and one live row in each of two tables, written while the first instance is
        // open.
        db.taiexHistoryCacheDao().insert(
            TaiexHistoryCache(1L, 1.0, 1.0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0, 1L, past),
            TaiexHistoryCache(2L, 1.0, 1.0, 1.0, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0, 1L, future)
        )
        db.voucherDao().insert(VoucherCache("2330", emptyList(), past))
        db.voucherDao().insert(VoucherCache("2317", emptyList(), future))
        // Closing the database and restarting Koin opens the same file again, which is what sets
        // off the purge.
        db.close()
        stopKoin()

        startApp()
        val reopened = database()
        // The purge runs in the background once the file is opened by the first query.
        val deadline = System.currentTimeMillis() + 10_000
        var rows: List<Long>
        do {
            // Raw SQL on the table bypasses any expiry filter in the DAO queries, so expired rows
            // would still show here if the purge had not removed them.
            rows = reopened.query("SELECT time_in_millis FROM app_taiex_history_cache", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList()
            }
            if (rows.size == 1) break
            Thread.sleep(50)
        } while (System.currentTimeMillis() < deadline)
        // Only the live row, time_in_millis 2, remains.
        assertEquals(listOf(2L), rows)
        // Read once, only after the TAIEX purge has been seen, with the same raw-SQL view of the
        // table.
        val vouchers = reopened.query("SELECT comm_key FROM app_voucher", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
        assertEquals(listOf("2317"), vouchers)
    }

    @Test
    fun anEmptyPortalTargetListReadsBackEmpty() = runBlocking {
        val dao = database().cmPortalTargetCacheDao()
        // Empty lists are stored and must read back as empty lists, not null.
        dao.insert(CmPortalTargetCache(null, listOf("2330"), emptyList(), emptyList(), emptyList(), emptyList(), future))
        val cache = dao.queryAll(System.currentTimeMillis()).single()
        assertEquals(listOf("2330"), cache.tseAndOtc)
        assertEquals(emptyList<String>(), cache.stockFutures)
    }

    @Test
    fun aVoucherRowStopsBeingServedAtItsExpiryTime() = runBlocking {
        val dao = database().voucherDao()
        dao.insert(VoucherCache("2330", emptyList(), future))
        // The expiry time itself counts as expired: a query 1 ms before future returns the row,
        // and a query at exactly future returns null.
        assertEquals("2330", dao.queryAll("2330", future - 1)?.commKey)
        assertNull(dao.queryAll("2330", future))
        // deleteExpired at that same time removes the row and reports one deletion, so it draws
        // the boundary where queryAll does.
        assertEquals(1, dao.deleteExpired(future))
    }
}
