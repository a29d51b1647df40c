/*
 * Declares a suspend contract for getting the portal target cache under a chosen cache strategy.
 */
package com.privovio.chipkstockholder.model.portal

import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCache
import com.privovio.chipkstockholder.model.util.CacheStrategy

interface PortalRepository {
    suspend fun getTargetCache(cacheStrategy: CacheStrategy): Result<CmPortalTargetCache>
}
