// Stand-in server market data: the realtime market-data service of the app's backends (data_additionalinformation's WebSocket and REST rows).
package com.privovio.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.roundToLong

/** The state of one commodity after its tick number [index] (0-based) of the session. */
class TickState(
    val commodity: Commodity,
    val reference: Double,
    val tick: Tick,
    val index: Int,
    val timeMs: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val totalVolume: Long,
    val totalAmount: Double,
    val majorNet: Long,
    val retailNet: Long,
    /** The sum of the prices up to this tick: an index, which trades no volume, averages its values. */
    val priceSum: Double = tick.price,
) {
    val change get() = round2(tick.price - reference)
    val changePercent get() = if (reference == 0.0) 0.0 else round2((tick.price - reference) / reference * 100)
    val average get() = if (totalVolume == 0L) round2(priceSum / (index + 1)) else round2(totalAmount / totalVolume)
}

fun round2(x: Double): Double = Math.round(x * 100) / 100.0

/**
 * Computes market-data rows for a data type and a list of column names from the data set: the intraday ticks of the
 * session (the last day of the data set replayed on the current or last weekday) and the commodity tables.
 */
class MarketData(private val data: DataSet, private val clock: () -> Long = System::currentTimeMillis) {
    companion object {
        /** The config type names of the minute chart's rows. */
        const val CANDLESTICK = "CandlestickChartTick<StockCommodity, StockTick>"
        const val AVERAGE_PRICE = "TickAveragePrice<StockTick>"
        const val PRICE_STATISTICS = "PriceStatistics<StockTick>"
        const val INDEX_CANDLESTICK = "CandlestickChartTick<IndexCommodity,IndexTick>"
        const val INDEX_AVERAGE_PRICE = "IndexTickAveragePrice<IndexTick>"
    }

    val zone: ZoneId = ZoneId.of("Asia/Taipei")

    /** Types this server knows, and whether each is about indexes (the Futures types are about the futures). */
    private val typeIsIndex = mapOf(
        "StockCommodity" to false, "StockCalculation" to false,
        "IndexCommodity" to true, "IndexCalculation" to true,
        "StockTick" to false, "StockEntrust" to false,
        CANDLESTICK to false, AVERAGE_PRICE to false, PRICE_STATISTICS to false,
        "FuturesCommodity" to false, "FuturesCalculation" to false,
        "VirtualStockCommodity" to false, "VirtualStockCalculation" to false, "VirtualFuturesCalculation" to false,
        "USAStockCalculation" to false, "USAStockTick" to false, "USAStockCorrectionDayK" to false,
        "CandlestickChartTick<USAStockCommodity,USAStockTick>" to false,
        "InternationalIndexCommodity" to true, "InternationalIndexCalculation" to true, "InternationalIndexCorrectionDayK" to true,
        "InternationalIndexSettlementPrice" to true, "CandlestickChartTick<InternationalIndexCommodity,InternationalIndexTick>" to true,
        "InternationalFuturesCommodity" to false, "InternationalFuturesCalculation" to false, "InternationalFuturesCorrectionDayK" to false,
        "InternationalFuturesSettlementPrice" to false, "CandlestickChartTick<InternationalFuturesCommodity,InternationalFuturesTick>" to false,
        INDEX_CANDLESTICK to true, INDEX_AVERAGE_PRICE to true,
        "WholesalerRetail<StockTick>" to false, MarketSignals.CONTRIBUTION_POINT to false,
        MarketSignals.MARKET_TICK to true,
        MarketSignals.MINE_SWEEP to false,
        "SporadicStockCommodity" to false, "SporadicStockCalculation" to false,
    )

    /** Rankings and signals computed over the whole market. */
    val signals = MarketSignals(data)

    /** Types whose rows are one a minute (the minute chart's candles and averages): `索引` is the minute of the session. */
    private val minuteTypes = setOf(CANDLESTICK, AVERAGE_PRICE, INDEX_CANDLESTICK, INDEX_AVERAGE_PRICE)

    fun knows(typeName: String) = typeName in typeIsIndex || typeName == MarketSignals.NEW_RECORD_COUNT

    /** The session the ticks are placed on: today from the open on weekdays, else the last weekday before. */
    fun sessionOpen(now: Long = clock()): ZonedDateTime {
        val open = LocalTime.parse(data.marketOpen)
        var day = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        val nowTime = Instant.ofEpochMilli(now).atZone(zone).toLocalTime()
        if (nowTime < open) day = day.minusDays(1)
        while (day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY) day = day.minusDays(1)
        return ZonedDateTime.of(day, open, zone)
    }

    fun sessionClose(now: Long = clock()): ZonedDateTime =
        ZonedDateTime.of(sessionOpen(now).toLocalDate(), LocalTime.parse(data.marketClose), zone)

    /** The commodities a request names: [value] is empty (all of the type), a key, a JSON array of keys, or a JSON object holding CommKey/Commodity/Key. */
    fun targets(typeName: String, value: String): List<Commodity> {
        val isIndex = typeIsIndex[typeName] ?: return emptyList()
        val isFutures = "Futures" in typeName
        val ofType = data.commodities.filter { it.isIndex == isIndex && it.isFutures == isFutures }
        val keys = keysOf(value) ?: return ofType
        return ofType.filter { it.commKey in keys }
    }

    private fun keysOf(value: String): Set<String>? {
        val text = value.trim()
        if (text.isEmpty() || text == "*") return null
        val json: JsonElement = runCatching { JsonParser.parseString(text) }.getOrNull() ?: return setOf(text)
        return when {
            json.isJsonArray -> json.asJsonArray.map { it.asString }.toSet()
            json.isJsonObject -> listOf("CommKey", "Commodity", "Key", "commKey").firstNotNullOfOrNull { k ->
                json.asJsonObject[k]?.takeIf { it.isJsonPrimitive }?.asString
            }?.let { setOf(it) }
            json.isJsonPrimitive -> setOf(json.asString)
            else -> null
        }
    }

    /** Every tick state of [commodity] in the session, due or not. */
    fun states(commodity: Commodity, now: Long = clock()): List<TickState> {
        val ticks = data.ticks[commodity.commKey] ?: return emptyList()
        val reference = data.referencePrice(commodity.commKey) ?: ticks.first().price
        val openMs = sessionOpen(now).toInstant().toEpochMilli()
        var high = Double.MIN_VALUE; var low = Double.MAX_VALUE
        var volume = 0L; var amount = 0.0; var major = 0L; var priceSum = 0.0
        return ticks.mapIndexed { i, t ->
            high = maxOf(high, t.price); low = minOf(low, t.price)
            volume += t.volume; amount += t.volume * t.price
            major += t.majorBuy - t.majorSell; priceSum += t.price
            TickState(commodity, reference, t, i, openMs + t.second * 1000L, ticks.first().price, high, low, volume, amount, major, -major, priceSum)
        }
    }

    /** The tick states already due at [now]. */
    fun dueStates(commodity: Commodity, now: Long = clock()) = states(commodity, now).filter { it.timeMs <= now }

    /** One row: the value of each requested column, in the requested order ("" for a column this server lacks). */
    fun row(typeName: String, columns: List<String>, commodity: Commodity, state: TickState?): List<String> =
        columns.map { column(typeName, it, commodity, state) }

    /** The latest row of each target (Commodity types: one row each; Calculation types: the last due tick), after [steps]. */
    fun latestRows(typeName: String, columns: List<String>, value: String, steps: List<Pair<String, String>> = emptyList(), now: Long = clock()): List<List<String>> {
        if (typeName == MarketSignals.NEW_RECORD_COUNT) return signals.newRecordRows(this, columns, now)
        val found = targets(typeName, value).mapNotNull { c ->
            if (typeName.endsWith("Commodity")) c to null
            else dueStates(c, now).lastOrNull()?.let { c to it }
        }
        return process(found, steps).map { (c, state) -> row(typeName, columns, c, state) }
    }

    /** The properties processing steps name (`Commodity.X` for the commodity's own), for one commodity and tick. */
    fun properties(c: Commodity, s: TickState?): Map<String, Any?> {
        val reference = data.referencePrice(c.commKey) ?: 0.0
        return mapOf(
            "CommKey" to c.commKey, "Commodity.CommKey" to c.commKey, "Commodity.Name" to c.name,
            "Commodity.RefPrice" to reference, "Commodity.Market" to c.market, "Commodity.Industry" to c.industry,
            "Commodity.LimitUp" to if (c.isIndex) null else limitPrice(reference * 1.1),
            "Commodity.LimitDown" to if (c.isIndex) null else limitPrice(reference * 0.9),
            "DealPrice" to s?.tick?.price, "StrikePrice" to s?.tick?.price, "ClosePrice" to s?.tick?.price,
            "Change" to s?.change, "ChangeRange" to s?.changePercent, "TotalVolume" to s?.totalVolume,
            "TotalTransactionAmount" to s?.let { round2(it.totalAmount * 1000) }, "SerialNumber" to s?.let { it.index + 1L },
            "HighestPrice" to s?.high, "LowestPrice" to s?.low, "OpenPrice" to s?.open, "DealTime" to s?.timeMs,
        )
    }

    /**
     * Applies processing steps in order: Equal/MoreThan/LessThan ValueFilter (a property against "Value"),
     * Equal/MoreThan/LessThan ColumnsFilter (against another property), AscOrder/DescOrder and ThenAscOrder/
     * ThenDescOrder (stable, so a Then order keeps the earlier order among equals), TakeCount. Each step's JSON names
     * the property as TargetPropertyNamePath (and ComparePropertyNamePath). A missing property fails every filter
     * and sorts last. An unknown step is refused.
     */
    fun process(found: List<Pair<Commodity, TickState?>>, steps: List<Pair<String, String>>): List<Pair<Commodity, TickState?>> {
        var list = found.map { it to properties(it.first, it.second) }
        val orders = mutableListOf<Comparator<Map<String, Any?>>>()
        for ((type, json) in steps) {
            val args = JsonParser.parseString(json.ifBlank { "{}" }).asJsonObject
            fun path(name: String) = args.getAsJsonArray(name)?.joinToString(".") { it.asString }.orEmpty()
            val target = path("TargetPropertyNamePath")
            val value: Any? = args.get("Value")?.takeIf { !it.isJsonNull }?.asJsonPrimitive?.let { if (it.isBoolean) it.asBoolean else if (it.isNumber) it.asDouble else it.asString }
            val compare = path("ComparePropertyNamePath")
            list = when (type) {
                "EqualValueFilter" -> list.filter { same(it.second[target], value) }
                "MoreThanValueFilter" -> list.filter { cmp(it.second[target], value)?.let { r -> r > 0 } == true }
                "LessThanValueFilter" -> list.filter { cmp(it.second[target], value)?.let { r -> r < 0 } == true }
                "EqualColumnsFilter" -> list.filter { it.second[target] != null && same(it.second[target], it.second[compare]) }
                "MoreThanColumnsFilter" -> list.filter { cmp(it.second[target], it.second[compare])?.let { r -> r > 0 } == true }
                "LessThanColumnsFilter" -> list.filter { cmp(it.second[target], it.second[compare])?.let { r -> r < 0 } == true }
                "AscOrder", "DescOrder", "ThenAscOrder", "ThenDescOrder" -> {
                    if (!type.startsWith("Then")) orders.clear()
                    val byTarget = Comparator<Map<String, Any?>> { a, b ->
                        val x = a[target]; val y = b[target]
                        when {
                            x == null && y == null -> 0; x == null -> 1; y == null -> -1
                            else -> (cmp(x, y) ?: 0).let { if (type.endsWith("DescOrder")) -it else it }
                        }
                    }
                    orders += byTarget
                    val all = orders.reduce { a, b -> a.then(b) }
                    list.sortedWith { a, b -> all.compare(a.second, b.second) }
                }
                "TakeCount" -> list.take(args.get("Count")?.asInt ?: list.size)
                else -> throw IllegalArgumentException("unknown processing step $type")
            }
        }
        return list.map { it.first }
    }

    private fun same(x: Any?, y: Any?): Boolean = when {
        x is Number && y is Number -> x.toDouble() == y.toDouble()
        else -> x?.toString() == y?.toString()
    }

    private fun cmp(x: Any?, y: Any?): Int? = when {
        x == null || y == null -> null
        x is Number && y is Number -> x.toDouble().compareTo(y.toDouble())
        else -> x.toString().compareTo(y.toString())
    }

    /**
     * The history rows of the targets: every due tick; with a JSON value, the RequiredQuantity rows back from
     * StartSeqNo (serial number, 1-based, inclusive: the trade history's backfill), or the last tick of each
     * MinuteInterval.
     */
    fun historyRows(typeName: String, columns: List<String>, value: String, now: Long = clock()): List<List<String>> {
        if (typeName == MarketSignals.NEW_RECORD_COUNT) return signals.newRecordRows(this, columns, now)
        if (typeName.endsWith("Commodity")) return latestRows(typeName, columns, value, now = now)
        val json = runCatching { JsonParser.parseString(value) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
        val start = json?.get("StartSeqNo")?.asLong ?: Long.MAX_VALUE
        val quantity = json?.get("RequiredQuantity")?.asInt ?: Int.MAX_VALUE
        val minutes = json?.get("MinuteInterval")?.asInt ?: 0
        return targets(typeName, value).flatMap { c ->
            val states = dueStates(c, now).filter { it.index + 1 <= start }
            if (typeName == PRICE_STATISTICS) {
                states.groupBy { it.tick.price }.values.map { priceRow(columns, c, it) }
            } else if (minutes > 0 || typeName in minuteTypes) {
                val interval = maxOf(minutes, 1)
                states.groupBy { (it.tick.second / 60) / interval }.entries.toList().takeLast(quantity)
                    .map { (slot, group) -> minuteRow(typeName, columns, c, group, slot * interval, interval) }
            } else {
                states.takeLast(quantity).map { row(typeName, columns, c, it) }
            }
        }
    }

    /** One row for the ticks at one price: the volume traded there at the bid (flag 0), at the ask (1) and at neither. */
    private fun priceRow(columns: List<String>, c: Commodity, group: List<TickState>): List<String> =
        columns.map { name ->
            when (name) {
                "內盤總量" -> group.filter { it.tick.flag == 0 }.sumOf { it.tick.volume }.toString()
                "外盤總量" -> group.filter { it.tick.flag == 1 }.sumOf { it.tick.volume }.toString()
                "中立總量" -> group.filter { it.tick.flag != 0 && it.tick.flag != 1 }.sumOf { it.tick.volume }.toString()
                else -> column(PRICE_STATISTICS, name, c, group.last())
            }
        }

    /** One row for the ticks of one interval starting at [minute] of the session: a candle (open, high, low, close and volume of the interval). */
    private fun minuteRow(typeName: String, columns: List<String>, c: Commodity, group: List<TickState>, minute: Int, interval: Int): List<String> =
        columns.map { name ->
            when (name) {
                "索引" -> minute.toString()
                "時間" -> group.last().timeMs.toString()
                "時間間隔" -> interval.toString()
                "開盤價" -> num(group.first().tick.price)
                "最高價" -> num(group.maxOf { it.tick.price })
                "最低價" -> num(group.minOf { it.tick.price })
                "收盤價" -> num(group.last().tick.price)
                "區間成交總量" -> group.sumOf { it.tick.volume }.toString()
                "區間成交總額" -> num(round2(group.sumOf { it.tick.volume * it.tick.price } * 1000))
                "累積成交總量" -> group.last().totalVolume.toString()
                else -> column(typeName, name, c, group.last())
            }
        }

    /** The last row of the session before: built from the day before's daily bar. */
    fun previousRows(typeName: String, columns: List<String>, value: String): List<List<String>> =
        targets(typeName, value).mapNotNull { c ->
            val bars = data.daily[c.commKey] ?: return@mapNotNull null
            if (bars.size < 3) return@mapNotNull null
            val bar = bars[bars.size - 2]
            val reference = bars[bars.size - 3].close
            val closeMs = ZonedDateTime.of(LocalDate.parse(bar.date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE), LocalTime.parse(data.marketClose), zone).toInstant().toEpochMilli()
            val state = TickState(c, reference, Tick(16200, bar.close, 0, 2, 0, 0), 0, closeMs, bar.open, bar.high, bar.low, bar.volume, bar.amount * 1e5, 0, 0)
            row(typeName, columns, c, if (typeName.endsWith("Commodity")) null else state)
        }

    private fun column(typeName: String, name: String, c: Commodity, s: TickState?): String {
        val reference = data.referencePrice(c.commKey) ?: 0.0
        val close = sessionClose()
        return when (name) {
            "標的" -> c.commKey
            "商品名稱" -> c.name
            "市場別" -> c.market
            "產業別" -> c.industry
            "進階股票分類" -> if (c.isIndex) "指數" else "普通股"
            "參考價" -> num(reference)
            "漲停價" -> if (c.isIndex) "" else num(limitPrice(reference * 1.1))
            "跌停價" -> if (c.isIndex) "" else num(limitPrice(reference * 0.9))
            "開盤時間" -> sessionOpen().toInstant().toEpochMilli().toString()
            "收盤時間" -> close.toInstant().toEpochMilli().toString()
            // The international types and the index key their minute bars by the calculation's 索引: the minute of the session.
            "索引" -> if (s == null) "" else if (typeName.startsWith("International") || typeName == "IndexCalculation") (s.tick.second / 60).toString() else stateColumn(name, s)
            else -> signals.column(this, typeName, name, c, s) ?: if (s == null) "" else stateColumn(name, s)
        }
    }

    private fun stateColumn(name: String, s: TickState): String = when (name) {
        "交易時間", "揭示時間" -> s.timeMs.toString()
        "傳輸序號" -> (s.index + 1).toString()
        "索引" -> s.index.toString()
        "內外盤旗標" -> s.tick.flag.toString()
        "即時成交價" -> num(s.tick.price)
        "即時成交量" -> s.tick.volume.toString()
        "累計成交量" -> s.totalVolume.toString()
        "累計成交總額", "成交金額" -> num(round2(s.totalAmount * 1000))
        "均價", "分均價" -> num(s.average)
        "成交委買價" -> num(bidAsk(s, -1))
        "成交委賣價" -> num(bidAsk(s, +1))
        "最高價" -> num(s.high)
        "最低價" -> num(s.low)
        "開盤價" -> num(s.open)
        "漲跌" -> num(s.change)
        "漲跌幅" -> num(s.changePercent)
        "今日大戶買賣超累計張數" -> s.majorNet.toString()
        "今日散戶買賣超累計張數" -> s.retailNet.toString()
        "該分鐘大戶買張數" -> s.tick.majorBuy.toString()
        "該分鐘大戶賣張數" -> s.tick.majorSell.toString()
        "該分鐘大戶買賣超張數" -> (s.tick.majorBuy - s.tick.majorSell).toString()
        "該分鐘散戶買張數" -> (s.tick.volume - s.tick.majorBuy).toString()
        "該分鐘散戶賣張數" -> (s.tick.volume - s.tick.majorSell).toString()
        "該分鐘散戶買賣超張數" -> (s.tick.majorSell - s.tick.majorBuy).toString()
        "預估量" -> estimatedVolume(s).toString()
        "預估放量比" -> data.daily[s.commodity.commKey]?.let { bars ->
            val avg = bars.dropLast(1).takeLast(5).map { it.volume }.average()
            if (avg > 0) num(round2(estimatedVolume(s) / avg)) else ""
        } ?: ""
        "上漲家數", "下跌家數", "漲停家數", "跌停家數" -> breadth(name, s).toString()
        else -> bookLevel(name, s) ?: ""
    }

    /**
     * The order book after the trade (`第N買進價/量`, `第N賣出價/量`, N = 一..五): the best bid and ask are those of
     * the trade, each further level one tick away; level N rests N times the trade's big-holder buys (bids) or sells
     * (asks), plus one lot.
     */
    private fun bookLevel(name: String, s: TickState): String? {
        val m = Regex("^第([一二三四五])(買進|賣出)(價|量)$").find(name) ?: return null
        val level = "一二三四五".indexOf(m.groupValues[1][0]) + 1
        val bid = m.groupValues[2] == "買進"
        return if (m.groupValues[3] == "價") {
            val best = bidAsk(s, if (bid) -1 else +1)
            num(round2(best + (if (bid) -1 else 1) * (level - 1) * tickSize(best)))
        } else {
            ((if (bid) s.tick.majorBuy else s.tick.majorSell) * level + 1).toString()
        }
    }

    /** The session volume projected to the close from the share of the session passed. */
    private fun estimatedVolume(s: TickState): Long {
        val length = (sessionClose().toEpochSecond() - sessionOpen().toEpochSecond()).toDouble()
        val passed = maxOf(s.tick.second, 60).toDouble()
        return (s.totalVolume * length / passed).roundToLong()
    }

    /** The number of stocks of the data set up, down, limit up or limit down at the index tick's time. */
    private fun breadth(name: String, s: TickState): Int = data.commodities.filter { it.isStock }.count { c ->
        val st = states(c).lastOrNull { it.timeMs <= s.timeMs } ?: return@count false
        when (name) {
            "上漲家數" -> st.change > 0
            "下跌家數" -> st.change < 0
            "漲停家數" -> st.tick.price >= limitPrice(st.reference * 1.1)
            else -> st.tick.price <= limitPrice(st.reference * 0.9)
        }
    }

    /** The trade's bid (-1) or ask (+1) price: one tick away from the deal on the side it didn't hit. */
    private fun bidAsk(s: TickState, side: Int): Double {
        val step = tickSize(s.tick.price)
        return when {
            s.tick.flag == 0 && side < 0 -> s.tick.price
            s.tick.flag == 1 && side > 0 -> s.tick.price
            else -> round2(s.tick.price + side * step)
        }
    }

    private fun tickSize(price: Double) = when {
        price < 10 -> 0.01; price < 50 -> 0.05; price < 100 -> 0.1; price < 500 -> 0.5; price < 1000 -> 1.0; else -> 5.0
    }

    private fun limitPrice(raw: Double): Double {
        val step = tickSize(raw)
        return round2(Math.floor(raw / step + 1e-9) * step)
    }

    private fun num(x: Double): String = if (x == Math.floor(x) && !x.isInfinite()) x.toLong().toString() else x.toString()
}
