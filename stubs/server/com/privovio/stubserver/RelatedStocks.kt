// Stand-in server: the discussblock's related-stock service (ServicePaths.RELATED_STOCK_LIST), computed from daily.json.
package com.privovio.stubserver

import com.privovio.backend2.base.ServicePaths
import kotlin.math.sqrt

/** The stocks related to a stock: the others ranked by the correlation of their daily closing-price changes. */
class RelatedStocks(private val s: StubServer) {

    fun install() {
        s.router.post(ServicePaths.RELATED_STOCK_LIST) { c ->
            val stockId = c.param("StockId") ?: throw BadRequest("StockId missing")
            val count = c.int("Count") ?: throw BadRequest("Count missing")
            s.router.json(mapOf("relatedStocks" to related(stockId, count).map { (stock, score) ->
                mapOf("stockId" to stock.commKey, "stockName" to stock.name, "score" to score)
            }))
        }
    }

    /** At most [count] other stocks with their correlation to [stockId], highest first; none for an unknown stock. */
    fun related(stockId: String, count: Int): List<Pair<Commodity, Double>> {
        val base = changes(stockId) ?: return emptyList()
        return s.data.commodities
            .filter { it.isStock && it.commKey != stockId }
            .mapNotNull { other -> changes(other.commKey)?.let { other to correlation(base, it) } }
            .sortedByDescending { it.second }
            .take(count)
    }

    /** Daily closing-price changes (ratio to the day before), by date. */
    private fun changes(commKey: String): Map<String, Double>? =
        s.data.daily[commKey]?.zipWithNext { a, b -> b.date to (b.close - a.close) / a.close }?.toMap()

    private fun correlation(a: Map<String, Double>, b: Map<String, Double>): Double {
        val days = a.keys.filter { it in b }
        if (days.size < 2) return 0.0
        val x = days.map { a.getValue(it) }
        val y = days.map { b.getValue(it) }
        val mx = x.average()
        val my = y.average()
        val cov = x.indices.sumOf { (x[it] - mx) * (y[it] - my) }
        val sx = sqrt(x.sumOf { (it - mx) * (it - mx) })
        val sy = sqrt(y.sumOf { (it - my) * (it - my) })
        return if (sx == 0.0 || sy == 0.0) 0.0 else cov / (sx * sy)
    }
}
