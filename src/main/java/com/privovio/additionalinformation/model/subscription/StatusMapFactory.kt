/*
 * Singleton function object that returns a new, empty concurrent map from String keys to
 * HistoryCacheStatus values on every call.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object StatusMapFactory : () -> ConcurrentMap<String, HistoryCacheStatus> {
    override fun invoke(): ConcurrentMap<String, HistoryCacheStatus> = ConcurrentHashMap()
}
