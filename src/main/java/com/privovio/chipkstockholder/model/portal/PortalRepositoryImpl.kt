/*
 * Serves portal target data from the Room cache when the DAO returns a row for the current time,
 * and otherwise calls the web service and stores what it returns. The clock is injected as a
 * function, so the time used for the lookup can be controlled, and all work runs on the injected
 * dispatcher, which is IO by default. The cache strategy affects only the expiry time stamped on
 * newly fetched data; it plays no part in the lookup.
 */
package com.privovio.chipkstockholder.model.portal

import com.privovio.backend2.portal.service.PortalWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PortalRepositoryImpl(
    private val portalWeb: PortalWeb,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : PortalRepository {
    // Returns an unexpired cached target if present, otherwise fetches from the web and caches it.
    override suspend fun getTargetCache(cacheStrategy: CacheStrategy): Result<CmPortalTargetCache> =
        withContext(dispatcher) {
            val now = nowTimeGenerator.invoke().timeInMillis
            // Only the first returned row is used, and an empty list falls through to the network
            // fetch.
            val cache =
                cacheDatabase.cmPortalTargetCacheDao().queryAll(now).firstOrNull()

            if (cache != null) {
                return@withContext Result.success(cache)
            }

            val result = portalWeb.getTarget()
            // On success, each null list in the web response becomes an empty list, so the stored
            // entity never holds null; a failure is passed on as it is and the database is not
            // touched.
            result.fold(
                onSuccess = {
                    val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                    val targetCache = CmPortalTargetCache(
                        tseAndOtc = it.tseAndOtc ?: emptyList(),
                        stockFutures = it.stockFutures ?: emptyList(),
                        dayTrade = it.dayTrade ?: emptyList(),
                        issuanceOfConvertibleBonds = it.issuanceOfConvertibleBonds ?: emptyList(),
                        issuanceOfWarrants = it.issuanceOfWarrants ?: emptyList(),
                        expiredTime = expiredTime
                    )
                    cacheDatabase.cmPortalTargetCacheDao()
                        .insert(targetCache)
                    Result.success(targetCache)
                },
                onFailure = {
                    Result.failure(it)
                }
            )
        }
}
