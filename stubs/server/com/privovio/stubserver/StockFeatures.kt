// Stand-in server market-data rows of the per-stock feature types (ValueKConstitution, SimilarStock, the long-term fit score), computed from the data set.
package com.privovio.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The target rows of [CONSTITUTION] (the stock constitution: each item's value and its judgement,
 * 1 good, 0 so-so, -1 bad): ROE (EPS of four quarters over book value), the years listed, the company
 * size (capital, 億), the years of cash dividends, the gross margin and debt ratio (blank for a financial
 * stock), the big holders' share (1000 lots and over) as the directors' and institutions' holding, and
 * the score (0-100, the mean of the judged items) with its band.
 */
class StockFeatures(private val data: DataSet) {

    fun knows(typeName: String) = typeName == CONSTITUTION || typeName == FIT_SCORE_LONG_TERM

    /**
     * The other-query rows of [SIMILAR] for [value] (`{"CommKey":..,"Count":..}`): the other stocks ranked
     * by how many features they share with it (industry, market, day trade, stock futures, warrants,
     * convertible bonds; the Jaccard index as the score), the first Count; 相同特徵 names the shared
     * features by kind as JSON. Null for another response type.
     */
    fun otherQueryRows(responseType: String, columns: List<String>, value: String): List<List<String>>? {
        if (responseType != "IEnumerable<$SIMILAR>") return null
        val request = runCatching { JsonParser.parseString(value).asJsonObject }.getOrNull() ?: return emptyList()
        val stock = request["CommKey"]?.asString?.let(data::commodity)?.takeIf { it.isStock } ?: return emptyList()
        val count = request["Count"]?.asInt ?: Int.MAX_VALUE
        fun features(c: Commodity) = mapOf("產業" to setOf(c.industry), "市場" to setOf(c.market), "交易" to c.flags)
        val mine = features(stock)
        return data.commodities.filter { it.isStock && it.commKey != stock.commKey }.map { other ->
            val theirs = features(other)
            val same = mine.mapValues { (kind, values) -> values intersect theirs.getValue(kind) }.filterValues { it.isNotEmpty() }
            val union = mine.values.sumOf { it.size } + theirs.values.sumOf { it.size } - same.values.sumOf { it.size }
            val row = mapOf(
                "caption" to other.commKey,
                "score" to num(same.values.sumOf { it.size }.toDouble() / union),
                "相同特徵" to JsonObject().apply { same.forEach { (kind, values) -> add(kind, com.google.gson.JsonArray().apply { values.sorted().forEach(::add) }) } }.toString(),
            )
            row
        }.sortedByDescending { it.getValue("score").toDouble() }.take(count).map { row -> columns.map { row[it].orEmpty() } }
    }

    /** The rows of [columns] of the stocks [value] names (a JSON array of ids). */
    fun targetRows(typeName: String, columns: List<String>, value: String): List<List<String>> {
        val ids = runCatching { JsonParser.parseString(value).asJsonArray.map { it.asString } }.getOrDefault(emptyList())
        val fitScores = if (typeName == FIT_SCORE_LONG_TERM) longTermFitScores() else emptyMap()
        return ids.mapNotNull { data.commodity(it)?.takeIf { c -> c.isStock } }.map { c ->
            val row = if (typeName == FIT_SCORE_LONG_TERM) fitScores.getValue(c.commKey) else constitution(c)
            columns.map { row[it].orEmpty() }
        }
    }

    /**
     * The long-term fit score of every stock as a deposit stock: its cash yield at the last close, the
     * lowest yield, mean and standard deviation of its dividend years (all the data set has, for ten),
     * the years of cash dividends and the dividends' stability (mean over standard deviation); each with
     * its percentile among the stocks (lower is better for the deviation), the score the mean of the six
     * percentiles and its own percentile as the rank.
     */
    private fun longTermFitScores(): Map<String, Map<String, String>> {
        val stocks = data.commodities.filter { it.isStock && data.daily[it.commKey] != null }
        class Facts(val c: Commodity, val values: Map<String, Double>)
        val facts = stocks.map { c ->
            val close = data.daily.getValue(c.commKey).last().close
            val dividends = c.dividends.sortedBy { it.first }.map { it.second }
            val mean = dividends.average()
            val sd = Math.sqrt(dividends.sumOf { (it - mean) * (it - mean) } / dividends.size)
            Facts(c, mapOf(
                "現金股利殖利率(%)" to dividends.last() / close * 100, "10年最低殖利率" to dividends.min() / close * 100,
                "10年股息平均" to mean, "10年股息標準差" to sd, "連續N年發放現金股利" to dividends.count { it > 0 }.toDouble(),
                "配息穩定" to if (sd == 0.0) mean else mean / sd,
            ))
        }
        fun percentile(x: Double, all: List<Double>) = if (all.size < 2) 100 else Math.round(100.0 * all.count { it < x } / (all.size - 1)).toInt()
        val ranked = mapOf(
            "現金殖利率的百分比排名" to "現金股利殖利率(%)", "近十年最低殖利率的百分比排名" to "10年最低殖利率",
            "近十年股息平均的百分比排名" to "10年股息平均", "近十年股息標準差的百分比排名" to "10年股息標準差",
            "連續配息年數的百分比排名" to "連續N年發放現金股利", "配息穩定的百分比排名" to "配息穩定",
        )
        val ranks = facts.associate { f ->
            f.c.commKey to ranked.mapValues { (_, column) ->
                val sign = if (column == "10年股息標準差") -1 else 1
                percentile(sign * f.values.getValue(column), facts.map { sign * it.values.getValue(column) })
            }
        }
        val scores = facts.associate { f -> f.c.commKey to ranks.getValue(f.c.commKey).values.average() }
        return facts.associate { f ->
            val key = f.c.commKey
            key to (mapOf("股票代號" to key, "綜合速配分數" to num(scores.getValue(key)),
                "綜合速配百分比排行" to percentile(scores.getValue(key), scores.values.toList()).toString()) +
                f.values.mapValues { (column, v) -> if (column == "連續N年發放現金股利") v.toInt().toString() else num(v) } +
                ranks.getValue(key).mapValues { it.value.toString() })
        }
    }

    private fun constitution(c: Commodity): Map<String, String> {
        val facts = data.fundamentals.getAsJsonObject(c.commKey)
        val lastYear = data.daily[c.commKey]?.last()?.date?.take(4)?.toInt() ?: 0
        val roe = c.eps4q / c.bookValue * 100
        val years = facts?.get("listedYear")?.asInt?.let { lastYear - it }
        val size = c.capitalMillion / 100
        val dividendYears = c.dividends.count { it.second > 0 }
        val grossMargin = facts?.get("grossMargin")?.asDouble
        val debtRate = facts?.get("debtRate")?.asDouble
        val holding = data.holders[c.commKey]?.last()?.rates?.get("over1000")
        val levels = listOfNotNull(
            judge(roe, 15.0, 8.0), years?.let { judge(it.toDouble(), 10.0, 5.0) }, judge(size, 100.0, 30.0),
            judge(dividendYears.toDouble(), 3.0, 1.0), grossMargin?.let { judge(it, 30.0, 10.0) },
            debtRate?.let { judge(-it, -40.0, -60.0) }, holding?.let { judge(it, 50.0, 30.0) },
        )
        val score = levels.map { (it + 1) * 50.0 }.average()
        return mapOf(
            "股票代號" to c.commKey,
            "ROE" to num(roe), "ROE判斷" to judge(roe, 15.0, 8.0).toString(),
            "上市櫃年數" to years?.toString().orEmpty(), "上市櫃年數判斷" to years?.let { judge(it.toDouble(), 10.0, 5.0).toString() }.orEmpty(),
            "公司規模" to num(size), "公司規模判斷" to judge(size, 100.0, 30.0).toString(),
            "年年配息" to dividendYears.toString(), "年年配息判斷" to judge(dividendYears.toDouble(), 3.0, 1.0).toString(),
            "毛利率" to grossMargin?.let(::num).orEmpty(), "毛利率判斷" to grossMargin?.let { judge(it, 30.0, 10.0).toString() }.orEmpty(),
            "負債比率" to debtRate?.let(::num).orEmpty(), "負債比率判斷" to debtRate?.let { judge(-it, -40.0, -60.0).toString() }.orEmpty(),
            "董監與法人持股" to holding?.let(::num).orEmpty(), "董監與法人持股判斷" to holding?.let { judge(it, 50.0, 30.0).toString() }.orEmpty(),
            "體質分數" to num(score), "分數級距" to judge(score, 70.0, 40.0).toString(),
        )
    }

    /** 1 at or over [good], 0 at or over [soSo], -1 below. */
    private fun judge(x: Double, good: Double, soSo: Double) = when {
        x >= good -> 1
        x >= soSo -> 0
        else -> -1
    }

    private fun num(x: Double): String = round2(x).let { if (it == Math.floor(it)) it.toLong().toString() else it.toString() }

    companion object {
        const val CONSTITUTION = "ValueKConstitution"
        const val SIMILAR = "SimilarStock"
        const val FIT_SCORE_LONG_TERM = "ChipKInventoryFitScoreLongTermDepositStock"
    }
}
