/*
 * Wraps another CacheExpiredDao and forwards each call shown here to it unchanged, holding a
 * coroutine Mutex around every forwarded call. The calls fall into six groups: all, target,
 * multiple, other query, signal and history. Each group has its own Mutex, so operations in one
 * group run one at a time, while operations in different groups never wait on each other. Each
 * method locks before its try, calls the delegate inside it and unlocks in finally, so the lock is
 * released whether the delegate returns or throws. The delegate's results and exceptions reach the
 * caller as they are.
 */
package com.privovio.data_additionalinformation.model.storage.room

import kotlinx.coroutines.sync.Mutex

/**
 * The locks cover only calls made through this wrapper, so any code that calls the wrapped dao
 * directly is not serialized against them.
 */
class MutexCacheExpiredDaoImpl(private val dao: CacheExpiredDao) : CacheExpiredDao {

    // cache expired all
    private val allDaoMutex: Mutex = Mutex()

    /**
     * Shares allDaoMutex (declared just above) with queryAll, clearAll and both deleteAll
     * overloads. For example, if one coroutine is inside insertAll and another calls queryAll, the
     * second suspends until the first reaches its finally, while a concurrent insertTarget
     * proceeds at once because it takes targetDaoMutex instead.
     */
    override suspend fun insertAll(
        vararg expiredAll: CacheExpiredAll
    ): List<Long> {
        // lock() sits outside the try because a coroutine cancelled while waiting leaves lock by
        // throwing without owning the mutex; inside the try, finally would then call unlock and
        // either release a lock this call never took or throw because the mutex is free.
        allDaoMutex.lock()
        try {
            // The spread operator hands the vararg array straight through, so a call with no
            // entities forwards an empty array, and the delegate's list of Longs is returned as
            // is.
            return dao.insertAll(*expiredAll)
        } finally {
            // Runs after a normal return, an exception or a cancellation inside the delegate call,
            // so a failing insert never leaves the all group locked for later callers.
            allDaoMutex.unlock()
        }
    }

    /**
     * Reads take the same mutex as writes in this group, so through this wrapper a query on the
     * all group never overlaps an insert, clear or delete on that group.
     */
    override suspend fun queryAll(
        typeName: String,
        version: Int,
        columnNamesString: String,
        processingStepsString: String
    ): List<CacheExpiredAll> {
        allDaoMutex.lock()
        try {
            return dao.queryAll(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                processingStepsString = processingStepsString
            )
        } finally {
            allDaoMutex.unlock()
        }
    }

    /**
     * Takes only allDaoMutex, so it waits only for work in the all group and not for work in the
     * other five groups.
     */
    override suspend fun clearAll(): Int {
        allDaoMutex.lock()
        try {
            return dao.clearAll()
        } finally {
            allDaoMutex.unlock()
        }
    }

    /**
     * Both deleteAll overloads share allDaoMutex, so this four-argument form, which also passes
     * processingStepsString, cannot interleave with the three-argument form below; each forwards
     * to the delegate overload of the same arity.
     */
    override suspend fun deleteAll(
        typeName: String,
        version: Int,
        columnNamesString: String,
        processingStepsString: String
    ): Int {
        allDaoMutex.lock()
        try {
            return dao.deleteAll(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                processingStepsString = processingStepsString
            )
        } finally {
            allDaoMutex.unlock()
        }
    }

    override suspend fun deleteAll(typeName: String, version: Int, columnNamesString: String): Int {
        allDaoMutex.lock()
        try {
            return dao.deleteAll(typeName, version, columnNamesString)
        } finally {
            allDaoMutex.unlock()
        }
    }

    // cache expired target
    private val targetDaoMutex: Mutex = Mutex()

    /**
     * Target group: every method from here to deleteTarget takes targetDaoMutex, declared just
     * above, with the same lock, try and finally pattern as the all group.
     */
    override suspend fun insertTarget(
        vararg expiredTarget: CacheExpiredTarget
    ): List<Long> {
        targetDaoMutex.lock()
        try {
            return dao.insertTarget(*expiredTarget)
        } finally {
            targetDaoMutex.unlock()
        }
    }

    /**
     * Named arguments tie each of the six parameters to the delegate's parameter of the same name,
     * so reordering either signature cannot silently swap two Strings such as keyNamePathString
     * and value.
     */
    override suspend fun queryTarget(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): List<CacheExpiredTarget> {
        targetDaoMutex.lock()
        try {
            return dao.queryTarget(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            targetDaoMutex.unlock()
        }
    }

    override suspend fun clearTarget(): Int {
        targetDaoMutex.lock()
        try {
            return dao.clearTarget()
        } finally {
            targetDaoMutex.unlock()
        }
    }

    /**
     * This delete and the three-argument deleteTarget below both hold targetDaoMutex, so a narrow
     * delete and a broad delete on this group run strictly one after the other.
     */
    override suspend fun deleteTarget(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): Int {
        targetDaoMutex.lock()
        try {
            return dao.deleteTarget(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            targetDaoMutex.unlock()
        }
    }

    override suspend fun deleteTarget(
        typeName: String,
        version: Int,
        columnNamesString: String
    ): Int {
        targetDaoMutex.lock()
        try {
            return dao.deleteTarget(typeName, version, columnNamesString)
        } finally {
            targetDaoMutex.unlock()
        }
    }

    // cache expired multiple
    private val multipleDaoMutex: Mutex = Mutex()

    /**
     * Multiple group: guarded by multipleDaoMutex and independent of the target group, even though
     * it takes the same six query parameters.
     */
    override suspend fun insertMultiple(
        vararg expiredMultiple: CacheExpiredMultiple
    ): List<Long> {
        multipleDaoMutex.lock()
        try {
            return dao.insertMultiple(*expiredMultiple)
        } finally {
            multipleDaoMutex.unlock()
        }
    }

    override suspend fun queryMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): List<CacheExpiredMultiple> {
        multipleDaoMutex.lock()
        try {
            return dao.queryMultiple(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            multipleDaoMutex.unlock()
        }
    }

    override suspend fun clearMultiple(): Int {
        multipleDaoMutex.lock()
        try {
            return dao.clearMultiple()
        } finally {
            multipleDaoMutex.unlock()
        }
    }

    /**
     * Named forwarding keeps the delegate's parameter order free to differ from this signature.
     */
    override suspend fun deleteMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String,
        keyNamePathString: String,
        value: String,
        processingStepsString: String
    ): Int {
        multipleDaoMutex.lock()
        try {
            return dao.deleteMultiple(
                typeName = typeName,
                version = version,
                columnNamesString = columnNamesString,
                keyNamePathString = keyNamePathString,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            multipleDaoMutex.unlock()
        }
    }

    /**
     * The three-argument overload shares multipleDaoMutex with the six-argument delete, so the two
     * never run at the same time through this wrapper.
     */
    override suspend fun deleteMultiple(
        typeName: String,
        version: Int,
        columnNamesString: String
    ): Int {
        multipleDaoMutex.lock()
        try {
            return dao.deleteMultiple(typeName, version, columnNamesString)
        } finally {
            multipleDaoMutex.unlock()
        }
    }

    // cache expired other query
    private val otherQueryDaoMutex: Mutex = Mutex()

    /**
     * Other-query group: guarded by otherQueryDaoMutex. Unlike the previous three groups, its
     * methods take no typeName and instead pass requestType and responseType.
     */
    override suspend fun insertOtherQuery(
        vararg expiredOtherQuery: CacheExpiredOtherQuery
    ): List<Long> {
        otherQueryDaoMutex.lock()
        try {
            return dao.insertOtherQuery(*expiredOtherQuery)
        } finally {
            otherQueryDaoMutex.unlock()
        }
    }

    /**
     * Holds otherQueryDaoMutex for the whole delegate call, so a concurrent insertOtherQuery or
     * deleteOtherQuery waits until this query's list has been returned.
     */
    override suspend fun queryOtherQuery(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        value: String,
        processingStepsString: String
    ): List<CacheExpiredOtherQuery> {
        otherQueryDaoMutex.lock()
        try {
            return dao.queryOtherQuery(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            otherQueryDaoMutex.unlock()
        }
    }

    override suspend fun clearOtherQuery(): Int {
        otherQueryDaoMutex.lock()
        try {
            return dao.clearOtherQuery()
        } finally {
            otherQueryDaoMutex.unlock()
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
        otherQueryDaoMutex.lock()
        try {
            return dao.deleteOtherQuery(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingStepsString = processingStepsString
            )
        } finally {
            otherQueryDaoMutex.unlock()
        }
    }

    /**
     * The two-argument form also takes otherQueryDaoMutex, so it is ordered against the
     * six-argument delete and every other call in the group.
     */
    override suspend fun deleteOtherQuery(version: Int, columnNamesString: String): Int {
        otherQueryDaoMutex.lock()
        try {
            return dao.deleteOtherQuery(version, columnNamesString)
        } finally {
            otherQueryDaoMutex.unlock()
        }
    }

    // cache expired signal
    private val signalDaoMutex: Mutex = Mutex()

    /**
     * Signal group: guarded by signalDaoMutex, and its methods pass version and a list of channels
     * rather than column or key strings.
     */
    override suspend fun insertSignal(
        vararg expiredSignal: CacheExpiredSignal
    ): List<Long> {
        signalDaoMutex.lock()
        try {
            return dao.insertSignal(*expiredSignal)
        } finally {
            signalDaoMutex.unlock()
        }
    }

    /**
     * channels is forwarded without any check, so an empty list reaches the delegate unchanged
     * under the lock.
     */
    override suspend fun querySignal(
        version: Int,
        channels: List<String>
    ): List<CacheExpiredSignal> {
        signalDaoMutex.lock()
        try {
            return dao.querySignal(version, channels)
        } finally {
            signalDaoMutex.unlock()
        }
    }

    override suspend fun clearSignal(): Int {
        signalDaoMutex.lock()
        try {
            return dao.clearSignal()
        } finally {
            signalDaoMutex.unlock()
        }
    }

    /**
     * Both deleteSignal overloads hold signalDaoMutex, so deleting by channel list and deleting by
     * version alone never overlap through this wrapper.
     */
    override suspend fun deleteSignal(version: Int, channels: List<String>): Int {
        signalDaoMutex.lock()
        try {
            return dao.deleteSignal(version, channels)
        } finally {
            signalDaoMutex.unlock()
        }
    }

    override suspend fun deleteSignal(version: Int): Int {
        signalDaoMutex.lock()
        try {
            return dao.deleteSignal(version)
        } finally {
            signalDaoMutex.unlock()
        }
    }

    // cache expired history
    private val historyDaoMutex: Mutex = Mutex()

    /**
     * History group: guarded by historyDaoMutex, the last of the six independent locks.
     */
    override suspend fun insertHistory(
        vararg expiredHistory: CacheExpiredHistory
    ): List<Long> {
        historyDaoMutex.lock()
        try {
            return dao.insertHistory(*expiredHistory)
        } finally {
            historyDaoMutex.unlock()
        }
    }

    /**
     * Passes target alongside the request and response types; all five arguments are forwarded by
     * name under historyDaoMutex.
     */
    override suspend fun queryHistory(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        target: String
    ): List<CacheExpiredHistory> {
        historyDaoMutex.lock()
        try {
            return dao.queryHistory(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                target = target
            )
        } finally {
            historyDaoMutex.unlock()
        }
    }

    override suspend fun clearHistory(): Int {
        historyDaoMutex.lock()
        try {
            return dao.clearHistory()
        } finally {
            historyDaoMutex.unlock()
        }
    }

    /**
     * Holds historyDaoMutex for the whole delegate call, so an insertHistory or queryHistory on
     * this group waits until the delete's count has been returned.
     */
    override suspend fun deleteHistory(
        version: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        target: String
    ): Int {
        historyDaoMutex.lock()
        try {
            return dao.deleteHistory(
                version = version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                target = target
            )
        } finally {
            historyDaoMutex.unlock()
        }
    }

    /**
     * The two-argument overload forwards by position to the delegate overload with the same arity
     * and is serialized with the five-argument delete.
     */
    override suspend fun deleteHistory(version: Int, columnNamesString: String): Int {
        historyDaoMutex.lock()
        try {
            return dao.deleteHistory(version, columnNamesString)
        } finally {
            historyDaoMutex.unlock()
        }
    }

}
