/*
 * Wraps another LocalCacheDao so that every call runs while holding a coroutine Mutex for the
 * table it touches, then forwards its arguments unchanged to the wrapped dao and returns that
 * dao's result. There are six locks, one each for the all, target, multiple, other-query, signal
 * and history tables. Calls on the same table through this wrapper run one at a time, while calls
 * on different tables take different locks and may overlap. Each lock covers only one delegate
 * call, so a sequence such as query-then-delete is not atomic as a whole, and another coroutine's
 * call can slip in between.
 */
package com.privovio.data_additionalinformation.model.storage.room

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 *  [LocalCacheDao] 和 Mutex
 *  根據資料表分別建立互斥鎖
 */
class MutexLocalCacheDaoImpl(
    private val dao: LocalCacheDao
) : LocalCacheDao {

    // 每次進行操作會把資料表鎖住

    /** LocalCacheAll 資料表 */
    private val allDaoMutex = Mutex()

    /** LocalCacheTarget 資料表 */
    private val targetDaoMutex = Mutex()

    /** LocalCacheMultiple 資料表 */
    private val multipleDaoMutex = Mutex()

    /** LocalCacheOtherQuery 資料表 */
    private val otherQueryDaoMutex = Mutex()

    /** LocalCacheSignal 資料表 */
    private val signalDaoMutex = Mutex()

    /** LocalCacheHistory 資料表 */
    private val historyDaoMutex = Mutex()

    /**
     * The spread operator passes the vararg array through as separate entities. An empty call
     * still takes the lock and forwards an empty array, and the row-id list comes straight from
     * the delegate.
     */
    override suspend fun insertAll(vararg cacheNonFilter: LocalCacheAll): List<Long> {
        // withLock suspends until the lock is free and returns the block's value, which is why the
        // method can return it directly. The lock is released even if the delegate throws or the
        // coroutine is cancelled, and the exception then reaches the caller.
        return allDaoMutex.withLock {
            dao.insertAll(*cacheNonFilter)
        }
    }

    /**
     * Reads share allDaoMutex with the inserts and deletes on this table, so a query never starts
     * while a write through this wrapper is still running on it.
     */
    override suspend fun queryAll(
        typeName: String,
        version: Int,
        columnNamesString: String,
        processingStepsString: String
    ): List<LocalCacheAll> {
        return allDaoMutex.withLock {
            dao.queryAll(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * This is the four-argument delete, which also passes processingStepsString. It returns the
     * delegate's count unchanged.
     */
    override suspend fun deleteAll(
        typeName: String,
        version: Int,
        columnNamesString: String,
        processingStepsString: String
    ): Int {
        return allDaoMutex.withLock {
            dao.deleteAll(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * This three-argument overload omits processingStepsString and takes the same lock as the
     * other LocalCacheAll calls. Its filtering is entirely up to the delegate.
     */
    override suspend fun deleteAll(
        typeName: String,
        version: Int,
        columnNamesString: String
    ): Int {
        return allDaoMutex.withLock {
            dao.deleteAll(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString
            )
        }
    }

    /**
     * Clearing the table waits behind any LocalCacheAll operation that currently holds the lock,
     * so it cannot interleave with a running insert or query.
     */
    override suspend fun clearAll(): Int {
        return allDaoMutex.withLock {
            dao.clearAll()
        }
    }

    /**
     * Target-table operations use targetDaoMutex only, so they can run at the same time as calls
     * on any other table.
     */
    override suspend fun insertTarget(vararg cacheTarget: LocalCacheTarget): List<Long> {
        return targetDaoMutex.withLock {
            dao.insertTarget(*cacheTarget)
        }
    }

    override suspend fun queryTarget(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): List<LocalCacheTarget> {
        // All six filter values are forwarded by name. The lock is held for the whole delegate
        // query.
        return targetDaoMutex.withLock {
            dao.queryTarget(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * The whole values list is handled inside one locked call, so no other target-table call
     * through this wrapper runs between the lookups for a batch. An empty list is forwarded as is,
     * without special handling.
     */
    override suspend fun queryTargets(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        values: List<String>,
        processingStepsString: String
    ): List<LocalCacheTarget> {
        return targetDaoMutex.withLock {
            dao.queryTargets(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                values = values,
                processingStepsString = processingStepsString
            )
        }
    }

    override suspend fun deleteTarget(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): Int {
        // This six-argument delete mirrors queryTarget's parameters. Passing the same values to
        // both addresses the same filter inputs.
        return targetDaoMutex.withLock {
            dao.deleteTarget(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * This overload drops keyNamePathString, value and processingStepsString and passes only
     * typeName, version and columnNamesString.
     */
    override suspend fun deleteTarget(
        typeName: String,
        version: Int,
        columnNamesString: String
    ): Int {
        return targetDaoMutex.withLock {
            dao.deleteTarget(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString
            )
        }
    }

    override suspend fun deleteTargets(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        values: List<String>,
        processingStepsString: String
    ): Int {
        // The batch delete is one delegate call under the lock, and the returned Int is the
        // delegate's count for the whole list.
        return targetDaoMutex.withLock {
            dao.deleteTargets(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                values = values,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * Clearing the target table waits for the target lock and does not block calls on the other
     * five tables.
     */
    override suspend fun clearTarget(): Int {
        return targetDaoMutex.withLock {
            dao.clearTarget()
        }
    }

    /**
     * Multiple-table calls are serialized on multipleDaoMutex, separately from the target table,
     * even though the two take the same query parameters.
     */
    override suspend fun insertMultiple(vararg cacheMultiple: LocalCacheMultiple): List<Long> {
        return multipleDaoMutex.withLock {
            dao.insertMultiple(*cacheMultiple)
        }
    }

    override suspend fun queryMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): List<LocalCacheMultiple> {
        // Parameters are passed by name, so changing their order in LocalCacheDao does not
        // silently swap arguments here.
        return multipleDaoMutex.withLock {
            dao.queryMultiple(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    override suspend fun deleteMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): Int {
        return multipleDaoMutex.withLock {
            dao.deleteMultiple(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * The three-argument delete form passes only typeName, version and columnNamesString.
     */
    override suspend fun deleteMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String
    ): Int {
        return multipleDaoMutex.withLock {
            dao.deleteMultiple(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString
            )
        }
    }

    override suspend fun clearMultiple(): Int {
        return multipleDaoMutex.withLock {
            dao.clearMultiple()
        }
    }

    /**
     * Other-query rows are guarded by their own lock. Their calls take no typeName and are keyed
     * instead by requestType and responseType.
     */
    override suspend fun insertOtherQuery(vararg cacheOtherQuery: LocalCacheOtherQuery): List<Long> {
        return otherQueryDaoMutex.withLock {
            dao.insertOtherQuery(*cacheOtherQuery)
        }
    }

    override suspend fun queryOtherQuery(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        value: String,
        processingStepsString: String
    ): List<LocalCacheOtherQuery> {
        // The query is forwarded under otherQueryDaoMutex, and the delegate's list is returned
        // unchanged.
        return otherQueryDaoMutex.withLock {
            dao.queryOtherQuery(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    override suspend fun deleteOtherQuery(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        value: String,
        processingStepsString: String
    ): Int {
        return otherQueryDaoMutex.withLock {
            dao.deleteOtherQuery(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingStepsString = processingStepsString
            )
        }
    }

    /**
     * This two-argument delete passes only version and columnNamesString.
     */
    override suspend fun deleteOtherQuery(
        version: Int,
        columnNamesString: String
    ): Int {
        return otherQueryDaoMutex.withLock {
            dao.deleteOtherQuery(
                version = version,
                columnNamesString = columnNamesString
            )
        }
    }

    override suspend fun clearOtherQuery(): Int {
        return otherQueryDaoMutex.withLock {
            dao.clearOtherQuery()
        }
    }

    /**
     * Signal operations are keyed by version and channel names rather than column or type strings.
     */
    override suspend fun insertSignal(vararg cacheSignal: LocalCacheSignal): List<Long> {
        return signalDaoMutex.withLock {
            dao.insertSignal(*cacheSignal)
        }
    }

    override suspend fun querySignal(
        version: Int,
        channels: List<String>
    ): List<LocalCacheSignal> {
        // The channels list is handed to the delegate as one argument inside the lock. An empty
        // list is not checked here.
        return signalDaoMutex.withLock {
            dao.querySignal(
                version = version,
                channels = channels
            )
        }
    }

    override suspend fun deleteSignal(
        version: Int,
        channels: List<String>
    ): Int {
        return signalDaoMutex.withLock {
            dao.deleteSignal(
                version = version,
                channels = channels
            )
        }
    }

    /**
     * This overload passes only the version, with no channel filter.
     */
    override suspend fun deleteSignal(version: Int): Int {
        return signalDaoMutex.withLock {
            dao.deleteSignal(version = version)
        }
    }

    override suspend fun clearSignal(): Int {
        return signalDaoMutex.withLock {
            dao.clearSignal()
        }
    }

    /**
     * History inserts share historyDaoMutex with history queries, so a query never runs during an
     * insert made through this wrapper.
     */
    override suspend fun insertHistory(vararg cacheHistory: LocalCacheHistory): List<Long> {
        return historyDaoMutex.withLock {
            dao.insertHistory(*cacheHistory)
        }
    }

    override suspend fun queryHistory(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        comparison: Int,
        target: String,
        count: Int
    ): List<LocalCacheHistory> {
        // comparison, target and count are forwarded without range checks, so a zero or negative
        // count goes to the delegate unchanged.
        return historyDaoMutex.withLock {
            dao.queryHistory(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                comparison = comparison,
                target = target,
                count = count
            )
        }
    }

    /**
     * Unlike the other deletes, this one returns Unit, so the caller gets no row count. The
     * block's result is discarded after the lock is released.
     */
    override suspend fun deleteHistory(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        target: String
    ) {
        historyDaoMutex.withLock {
            dao.deleteHistory(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                target = target
            )
        }
    }

    /**
     * This is the two-argument form of the history delete. It also returns nothing.
     */
    override suspend fun deleteHistory(version: Int, columnNamesString: String) {
        historyDaoMutex.withLock {
            dao.deleteHistory(
                version = version,
                columnNamesString = columnNamesString
            )
        }
    }

    /**
     * Clearing history returns the delegate's Int, unlike the two deleteHistory overloads above.
     */
    override suspend fun clearHistory(): Int {
        return historyDaoMutex.withLock {
            dao.clearHistory()
        }
    }

}
