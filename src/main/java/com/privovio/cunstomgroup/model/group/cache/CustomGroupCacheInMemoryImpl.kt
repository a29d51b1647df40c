/*
 * Keeps every market type's groups in one list, each row tagged with its market type and a
 * position within that type. Reads filter and sort on demand and return new CustomGroupData, and
 * every write runs under the same lock and bumps versionCode when it changes something. Only
 * insert of a whole list sets loadedAt, the time isCacheValid measures age from.
 */
package com.privovio.cunstomgroup.model.group.cache

import com.privovio.cunstomgroup.model.group.CustomGroupData

/**
 * [CustomGroupCache] in memory, one for the process ([instance]). A loaded cache is valid for
 * [validDurationMillis].
 */
class CustomGroupCacheInMemoryImpl(
    private val validDurationMillis: Long = DEFAULT_VALID_DURATION_MILLIS
) : CustomGroupCache {

    /**
     * All reads and writes synchronize on this private object, so the list, version and load time
     * change together.
     */
    private val lock = Any()

    private val groups = mutableListOf<InMemoryCustomGroupData>()

    private var versionCode = 0

    /** When the groups were last loaded; null when not loaded since the last reset. */
    private var loadedAt: Long? = null

    override fun getVersionCode(): Int = synchronized(lock) { versionCode }

    override fun isCacheValid(time: Long): Boolean = synchronized(lock) {
        val loaded = loadedAt ?: return false
        // Valid from the load time up to, but excluding, load plus duration: loaded at 1000 with
        // the default 600000 ms, 600999 is valid and 601000 is not, and a time before the load is
        // invalid too.
        time >= loaded && time - loaded < validDurationMillis
    }

    override fun getAll(marketType: String): List<CustomGroupData> = synchronized(lock) {
        groups.filter { it.marketType == marketType }.sortedBy { it.order }.map { it.toData() }
    }

    override fun get(docNo: String): CustomGroupData = synchronized(lock) {
        groups.firstOrNull { it.id == docNo }?.toData() ?: throw NoSuchElementException("no group $docNo")
    }

    override fun insert(marketType: String, list: List<CustomGroupData>): Unit = synchronized(lock) {
        // Only this market type's rows are replaced; positions restart at 0 in list order, and an
        // empty list still marks the cache loaded.
        groups.removeAll { it.marketType == marketType }
        list.forEachIndexed { index, data ->
            groups.add(InMemoryCustomGroupData(id = data.docNo, marketType = marketType, name = data.docName,
                stocks = data.stockList, order = index))
        }
        loadedAt = System.currentTimeMillis()
        versionCode++
    }

    override fun insert(marketType: String, data: CustomGroupData): Unit = synchronized(lock) {
        val index = groups.indexOfFirst { it.id == data.docNo }
        // An existing id keeps its market type and position even when marketType differs; a new
        // one goes after the highest position of its type, so positions 0, 1, 2 give 3 and none
        // gives 0.
        if (index >= 0) {
            groups[index] = groups[index].copy(name = data.docName, stocks = data.stockList)
        } else {
            val order = (groups.filter { it.marketType == marketType }.maxOfOrNull { it.order } ?: -1) + 1
            groups.add(InMemoryCustomGroupData(id = data.docNo, marketType = marketType, name = data.docName,
                stocks = data.stockList, order = order))
        }
        versionCode++
    }

    override fun delete(docNo: String): Unit = synchronized(lock) {
        if (groups.removeAll { it.id == docNo }) versionCode++
    }

    override fun updateName(docNo: String, name: String) = update(docNo) { it.copy(name = name) }

    override fun updateStocks(docNo: String, stocks: List<String>) = update(docNo) { it.copy(stocks = stocks) }

    override fun transferStocksToAnotherGroup(oldDocNo: String, targetDocNo: String, stockId: String): Unit = synchronized(lock) {
        val from = groups.indexOfFirst { it.id == oldDocNo }
        val to = groups.indexOfFirst { it.id == targetDocNo }
        // Nothing changes and the version stays when either group is missing.
        if (from < 0 || to < 0) return@synchronized
        groups[from] = groups[from].copy(stocks = groups[from].stocks - stockId)
        // With oldDocNo equal to targetDocNo the stock was just removed, so it is appended again,
        // which moves it to the end.
        if (stockId !in groups[to].stocks) {
            groups[to] = groups[to].copy(stocks = groups[to].stocks + stockId)
        }
        versionCode++
    }

    override fun reset(): Unit = synchronized(lock) {
        groups.clear()
        loadedAt = null
        versionCode++
    }

    private fun update(docNo: String, change: (InMemoryCustomGroupData) -> InMemoryCustomGroupData): Unit = synchronized(lock) {
        val index = groups.indexOfFirst { it.id == docNo }
        if (index >= 0) {
            groups[index] = change(groups[index])
            versionCode++
        }
    }

    private fun InMemoryCustomGroupData.toData() = CustomGroupData(docNo = id, docName = name, stockList = stocks)

    companion object {
        const val DEFAULT_VALID_DURATION_MILLIS = 10 * 60 * 1000L

        @JvmStatic
        val instance: CustomGroupCacheInMemoryImpl by lazy { CustomGroupCacheInMemoryImpl() }
    }
}
