/*
 * Keeps each user's big-holder and small-holder count settings per company and publishes them as a
 * map keyed by commKey. On first collection, initRankingMap loads company equity data and gives
 * equity-based defaults to every company with no saved row. It writes those defaults to the
 * database, fills the in-memory cacheMap and emits a copy of it. setRanking saves one row, updates
 * cacheMap and pushes a fresh copy through sharedFlow. Every read and write of cacheMap happens
 * inside synchronized(cacheMap), and only copies of it are emitted.
 */
package com.privovio.chipkstockholder.model.stockholder

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

private typealias MapFlow = MutableSharedFlow<Map<String, StockHolderRanking>>

/**
 * 用戶自訂的持股 people count 設定
 *
 * @property userIdentity 用來辨識用戶的 key e.g jwtToken or userAccount.
 * @property dtnoRepository
 * @property database
 */
class StockHolderRankingUseCaseImpl constructor(
    private val userIdentity: String,
    private val dtnoRepository: DtnoRepository,
    private val database: CacheDatabase
) : StockHolderRankingUseCase {
    // A replay of 1 means a collector that starts later also receives the last snapshot emitted by
    // setRanking.
    private val sharedFlow: MapFlow = MutableSharedFlow(1)
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private val dtnoCacheStrategy = CacheStrategy.OneDay.OnlyToday(
        hour = 18,
        timeUnit = TimeUnit.HOURS
    )
    // Holds the in-memory settings keyed by commKey. Values written by setRanking win over init,
    // because init only adds keys that are missing here.
    private val cacheMap = mutableMapOf<String, StockHolderRanking>()

    private val ioScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    override fun getStockHolderRankingMapFlow(): Flow<Map<String, StockHolderRanking>> = rankingMapFlow

    // Being lazy, every call returns the same flow instance. Each new collector runs
    // initRankingMap first and then receives the replayed and later snapshots. conflate lets a
    // slow collector skip straight to the newest map.
    private val rankingMapFlow by lazy {
        sharedFlow.onStart {
            emit(initRankingMap())
        }.conflate()
    }

    // NonCancellable lets the inserts and the cache fill finish even if the collector is
    // cancelled. When the equity lookup fails, the result is an empty map and neither the database
    // nor cacheMap is touched.
    private suspend fun initRankingMap(): Map<String, StockHolderRanking> =
        withContext(NonCancellable + ioDispatcher) {
            //init dtnoCompany cache
            var rankings: List<StockHolderRanking>

            val companyEquityCaches =
                dtnoRepository.getCompanyEquityCaches(dtnoCacheStrategy).getOrNull()
                    ?: return@withContext emptyMap()

            // Defaults depend on the equity tier. For example, equity 800 gives
            // Thousand/TwoHundred, 3000 gives SixHundred/Hundred, and 5000 falls to the else
            // branch, giving FourHundred/Fifty.
            val defaultRankingCaches = companyEquityCaches.map {
                when {
                    //股本小於10億
                    it.equity < 1000 -> {
                        StockHolderRankingCache(
                            it.commKey,
                            it.commName,
                            StockHolderCount.Big.Thousand.count,
                            StockHolderCount.Small.TwoHundred.count,
                            userIdentity
                        )
                    }
                    //股本小於50億，大於等於10億
                    it.equity < 5000 -> {
                        StockHolderRankingCache(
                            it.commKey,
                            it.commName,
                            StockHolderCount.Big.SixHundred.count,
                            StockHolderCount.Small.Hundred.count,
                            userIdentity
                        )
                    }
                    //股本大於等於50億
                    else -> {
                        StockHolderRankingCache(
                            it.commKey,
                            it.commName,
                            StockHolderCount.Big.FourHundred.count,
                            StockHolderCount.Small.Fifty.count,
                            userIdentity
                        )
                    }
                }
            }

            //user customize
            val stockHolderRankingCacheDao = database.stockHolderRankingCacheDao()
            val rankingCaches =
                stockHolderRankingCacheDao.queryAll(userIdentity)
            // These are the rows already saved for this userIdentity, and they are never replaced
            // by defaults.
            rankings = rankingCaches.orEmpty().map {
                StockHolderRanking(
                    it.commKey,
                    it.commName,
                    StockHolderCount.Big.valueOf(it.bigCount),
                    StockHolderCount.Small.valueOf(it.smallCount)
                )
            }
            val rankingCachekeyMapping =
                rankings.associateBy(
                    keySelector = {
                        it.commKey
                    },
                    valueTransform = {
                        it
                    }
                ).toMutableMap()
            // Keeps only the companies that have no saved row. The result is a list despite its
            // name, so saved customisations are never overwritten.
            val notExistKeySet = defaultRankingCaches.filter {
                rankingCachekeyMapping.containsKey(it.commKey).not()
            }
            if (notExistKeySet.isNotEmpty()) {
                // Stored defaults are read back as saved rows on the next init, so they are
                // inserted only once per company.
                stockHolderRankingCacheDao.insert(
                    *notExistKeySet.toTypedArray()
                )
                // rankings now holds only the new defaults, which are merged into the mapping
                // built from the saved rows.
                rankings = notExistKeySet.map {
                    StockHolderRanking(
                        it.commKey,
                        it.commName,
                        StockHolderCount.Big.valueOf(it.bigCount),
                        StockHolderCount.Small.valueOf(it.smallCount)
                    )
                }
                rankings.forEach { ranking ->
                    rankingCachekeyMapping[ranking.commKey] = ranking
                }
            }
            // Adds only keys that are missing, so a value set through setRanking before or during
            // init survives. It returns a copy so later edits do not change the emitted map.
            synchronized(cacheMap) {
                rankingCachekeyMapping.forEach { (key, value) ->
                    //不在memory cache再加到memory cache
                    if (cacheMap.containsKey(key).not()) {
                        cacheMap[key] = value
                    }
                }
                cacheMap.toMap()
            }
        }

    // The database row is written before the memory update. The emitted snapshot is then replayed
    // to collectors that start later.
    override suspend fun setRanking(ranking: StockHolderRanking) =
        withContext(NonCancellable + ioDispatcher) {
            database.stockHolderRankingCacheDao().insert(
                StockHolderRankingCache(
                    ranking.commKey,
                    ranking.commName,
                    ranking.big.count,
                    ranking.small.count,
                    userIdentity
                )
            )
            val snapshot = synchronized(cacheMap) {
                cacheMap[ranking.commKey] = ranking
                cacheMap.toMap()
            }
            sharedFlow.emit(snapshot)
        }

    // Uses the lowest-equity tier counts and an empty name, whatever the company's actual equity.
    override fun getDefaultStockHolderRanking(commKey: String): StockHolderRanking {
        //init default option
        return StockHolderRanking(
            commKey,
            "",
            StockHolderCount.Big.Thousand,
            StockHolderCount.Small.TwoHundred
        )
    }

    override fun release() {
        ioScope.cancel()
    }
}
