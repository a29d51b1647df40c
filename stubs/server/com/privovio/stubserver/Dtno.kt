// Stand-in server after-market tables: the "dtno" table service of the app's backends (titles + rows, computed from the data set).
package com.privovio.stubserver

/** A table as the app reads it: column titles and string rows. */
class DtnoTable(val title: List<String>, val data: List<List<String>>)

/**
 * Builds the after-market tables the app asks for by number, from the daily bars, shareholder weeks and commodity
 * facts. The parameter string is `Key=Value;...`: AssignID picks the stock (a per-stock history), SPMode=2 asks for
 * one row per listed stock, DTRange caps the number of days, DTOrder=1 puts the newest day first, 2 the oldest.
 */
class Dtno(private val data: DataSet) {
    private val tables: Map<Long, (Map<String, String>) -> DtnoTable?> = mapOf<Long, (Map<String, String>) -> DtnoTable?>(
        TAIEX_HISTORY to { p -> taiex(p) },
        LEGAL_PERSON to { p -> legalPerson(p) },
        VOUCHER to { p -> voucher(p) },
        HOLDER_HISTORY to { p -> holderHistory(p) },
        COMPANY_EQUITY to { _ -> companyEquity() },
        HOLDER_ONE_WEEK to { _ -> holderChange(1, withRates = true) },
        HOLDER_FOUR_WEEK to { _ -> holderChange(4, withRates = false) },
        DIVIDEND to { p -> dividend(p) },
        STOCK_INFORMATION to { p -> stockInformation(p) },
        STOCK_FINANCE to { p -> stockFinance(p) },
        KEY_NAME to { _ -> DtnoTable(listOf("股票代號", "股票名稱"), stocks().map { listOf(it.commKey, it.name) }) },
        STOCK_PROPERTY to { _ -> properties() },
        ETC_PROPERTY to { _ -> properties() },
    ) + PICK_STOCK_WEEKS.mapIndexed { i, weeks -> PICK_STOCK_LONG_ONE + i to { _: Map<String, String> -> pickStock(weeks, rising = true) } } +
        PICK_STOCK_WEEKS.mapIndexed { i, weeks -> PICK_STOCK_SHORT_ONE + i to { _: Map<String, String> -> pickStock(weeks, rising = false) } } +
        PublicFeatureDtno(data).tables

    /**
     * A pick-stock list: the stocks whose 400-lots-and-over holders' share rose ([rising], the long lists) or fell
     * over the last [weeks] weeks, the biggest change first.
     */
    private fun pickStock(weeks: Int, rising: Boolean): DtnoTable {
        val changes = stocks().mapNotNull { c ->
            val w = data.holders[c.commKey]?.takeIf { it.size > weeks } ?: return@mapNotNull null
            Triple(c.commKey, c.name, w.last().rates.getValue("over400") - w[w.size - 1 - weeks].rates.getValue("over400"))
        }.filter { if (rising) it.third > 0 else it.third < 0 }
            .sortedBy { if (rising) -it.third else it.third }
        return DtnoTable(listOf("股票代號", "股票名稱"), changes.map { listOf(it.first, it.second) })
    }

    /** Each listed stock's code, name and market. */
    private fun properties() = DtnoTable(listOf("股票代號", "股票名稱", "上市上櫃"), stocks().map { listOf(it.commKey, it.name, it.market) })

    /**
     * The table [dtNo] for [parameters], or null when this server has no such table or stock. A calendar table
     * answers the rows of the stocks [assignSpid] names (';' separated), in the table's order.
     */
    fun table(dtNo: Long, parameters: String, assignSpid: String = ""): DtnoTable? {
        data.calendar[dtNo]?.let { table ->
            val ids = assignSpid.split(';').map { it.trim() }.toSet()
            return DtnoTable(table.title, table.data.filter { it.first() in ids })
        }
        return tables[dtNo]?.invoke(parse(parameters))
    }

    fun parse(parameters: String): Map<String, String> = parameters.split(';').mapNotNull { part ->
        part.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
    }.toMap()

    private fun bars(p: Map<String, String>): List<DailyBar>? = p["AssignID"]?.let { data.daily[it] }

    /** Applies DTRange (last n days) and DTOrder to a date-ascending list. */
    private fun <T> window(rows: List<T>, p: Map<String, String>): List<T> {
        val range = p["DTRange"]?.toIntOrNull() ?: rows.size
        val last = rows.takeLast(range)
        return if (p["DTOrder"] == "2") last else last.reversed()
    }

    private fun ma(bars: List<DailyBar>, i: Int, n: Int): String = num(bars.subList(maxOf(0, i - n + 1), i + 1).map { it.close }.average())

    private fun change(bars: List<DailyBar>, i: Int) = num(if (i == 0) 0.0 else bars[i].close - bars[i - 1].close)

    private fun taiex(p: Map<String, String>): DtnoTable? {
        val bars = bars(p) ?: return null
        val rows = bars.indices.map { i ->
            val b = bars[i]
            listOf(b.date, num(b.open), num(b.high), num(b.low), num(b.close), ma(bars, i, 5), ma(bars, i, 20), ma(bars, i, 60), num(b.amount), b.foreign.toString(), change(bars, i))
        }
        return DtnoTable(listOf("日期", "開盤價", "最高價", "最低價", "收盤價", "日5MA", "日20MA", "日60MA", "成交金額(億)", "三大法人買賣超金額(千)", "漲跌"), window(rows, p))
    }

    private fun legalPerson(p: Map<String, String>): DtnoTable? {
        val bars = bars(p) ?: return null
        val rows = bars.indices.map { i ->
            val b = bars[i]
            listOf(b.date, num(b.open), num(b.high), num(b.low), num(b.close), ma(bars, i, 5), ma(bars, i, 20), ma(bars, i, 60), b.foreign.toString(), b.trust.toString(), b.dealer.toString(), change(bars, i), b.volume.toString())
        }
        return DtnoTable(listOf("日期", "開盤價", "最高價", "最低價", "收盤價", "5MA", "20MA", "60MA", "外資買賣超", "投信買賣超", "自營商買賣超", "漲跌", "成交量"), window(rows, p))
    }

    private fun voucher(p: Map<String, String>): DtnoTable? {
        val bars = bars(p) ?: return null
        val rows = bars.map { b ->
            listOf(b.date, b.marginChange.toString(), b.margin.toString(), b.shortChange.toString(), b.short.toString(), if (b.margin == 0L) "0" else num(b.short * 100.0 / b.margin))
        }
        return DtnoTable(listOf("日期", "資增減", "資餘", "券增減", "券餘", "券資比"), window(rows, p))
    }

    private fun holderHistory(p: Map<String, String>): DtnoTable? {
        val commKey = p["AssignID"] ?: return null
        val weeks = data.holders[commKey] ?: return null
        val closes = data.daily[commKey].orEmpty().associate { it.date to it.close }
        val rows = weeks.map { w ->
            listOf(w.date, closes[w.date]?.let(::num).orEmpty()) + RATE_KEYS.map { num(w.rates.getValue(it)) } + PEOPLE_KEYS.map { w.people.getValue(it).toString() }
        }
        val titles = listOf("日期", "收盤價") +
            listOf("10張以下", "30張以下", "50張以下", "100張以下", "200張以下", "200張以上", "400張以上", "600張以上", "800張以上", "1000張以上").map { "${it}佔集保比率(%)" } +
            listOf("200張以上(人)", "400張以上(人)", "600張以上(人)", "800張以上(人)", "1000張以上(人)")
        return DtnoTable(titles, window(rows, p))
    }

    private fun stocks() = data.commodities.filter { it.isStock }

    private fun companyEquity() = DtnoTable(
        listOf("股票代號", "股票名稱", "股本(百萬)"),
        stocks().map { listOf(it.commKey, it.name, num(it.capitalMillion)) },
    )

    /** Per stock: the latest big-holder rates (optional) and their change over the last [weeks] weeks. */
    private fun holderChange(weeks: Int, withRates: Boolean): DtnoTable {
        val brackets = listOf("100", "200", "400", "600", "800", "1000")
        val keys = listOf("over100", "over200", "over400", "over600", "over800", "over1000")
        val rows = stocks().mapNotNull { c ->
            val w = data.holders[c.commKey]?.takeIf { it.size > weeks } ?: return@mapNotNull null
            val now = w.last(); val before = w[w.size - 1 - weeks]
            fun rate(h: HolderWeek, k: String) = if (k == "over100") 100 - h.rates.getValue("below100") else h.rates.getValue(k)
            listOf(c.commKey, c.name) + (if (withRates) keys.map { num(rate(now, it)) } else emptyList()) + keys.map { num(rate(now, it) - rate(before, it)) }
        }
        val titles = listOf("股票代號", "股票名稱") +
            (if (withRates) brackets.map { "${it}張以上佔集保比率(%)" } else emptyList()) +
            brackets.map { "近${weeks}週${it}張以上增減" }
        return DtnoTable(titles, rows)
    }

    private fun dividend(p: Map<String, String>): DtnoTable? {
        val c = data.commodity(p["AssignID"] ?: return null)?.takeIf { it.isStock } ?: return null
        return DtnoTable(listOf("年度", "股利合計(元)"), window(c.dividends.sortedBy { it.first }.map { listOf(it.first, num(it.second)) }, p))
    }

    private fun stockInformation(p: Map<String, String>): DtnoTable? {
        val c = data.commodity(p["AssignID"] ?: return null)?.takeIf { it.isStock } ?: return null
        val bar = data.daily[c.commKey]?.lastOrNull() ?: return null
        val lastDividend = c.dividends.maxByOrNull { it.first }?.second ?: 0.0
        return DtnoTable(
            listOf("年度", "產業分類", "上市上櫃", "交易所公告股本(千)", "EPS(近4季)", "本益比", "淨值比", "殖利率"),
            listOf(listOf(bar.date.take(4), c.industry, c.market, num(c.capitalMillion * 1000), num(c.eps4q), num(bar.close / c.eps4q), num(bar.close / c.bookValue), num(lastDividend / bar.close * 100))),
        )
    }

    /**
     * The stock's last quarter's figures: book value a share, ROE (EPS of four quarters over book value), ROA (ROE
     * times the equity share of assets, 1 - debt ratio), gross margin, and the profit after tax (EPS times the shares
     * at NT$10 par, thousands). The margins and revenue the data set lacks, and a financial stock's ROA and gross
     * margin, stay blank.
     */
    private fun stockFinance(p: Map<String, String>): DtnoTable? {
        val c = data.commodity(p["AssignID"] ?: return null)?.takeIf { it.isStock } ?: return null
        val date = data.daily[c.commKey]?.lastOrNull()?.date ?: return null
        val facts = data.fundamentals.getAsJsonObject(c.commKey)
        val roe = c.eps4q / c.bookValue * 100
        return DtnoTable(
            listOf("年季", "公告每股淨值(元)", "ROE", "ROA", "毛利率", "營利率", "淨利率", "稅後純益累計(千)", "營業收入累計(千)"),
            listOf(listOf(
                "${date.take(4)}Q${(date.substring(4, 6).toInt() + 2) / 3}", num(c.bookValue), num(roe),
                facts?.get("debtRate")?.asDouble?.let { num(roe * (1 - it / 100)) }.orEmpty(), facts?.get("grossMargin")?.asDouble?.let(::num).orEmpty(),
                "", "", Math.round(c.eps4q * c.capitalMillion * 100).toString(), "",
            )),
        )
    }

    private fun num(x: Double): String = round2(x).let { if (it == Math.floor(it)) it.toLong().toString() else it.toString() }

    companion object {
        const val TAIEX_HISTORY = 13009918L
        const val LEGAL_PERSON = 13301179L
        const val VOUCHER = 22729029L
        const val HOLDER_HISTORY = 13950506L
        const val COMPANY_EQUITY = 13320137L
        const val HOLDER_ONE_WEEK = 13296348L
        const val HOLDER_FOUR_WEEK = 13303627L
        const val DIVIDEND = 13316906L
        const val STOCK_INFORMATION = 15444974L
        const val STOCK_FINANCE = 15444903L
        const val KEY_NAME = 4210983L
        const val STOCK_PROPERTY = 13771205L
        const val ETC_PROPERTY = 13771206L

        /** The pick-stock lists the app's remote-config defaults name (pickStockLongDtnoOne.. = 1..3, short 4..6). */
        const val PICK_STOCK_LONG_ONE = 1L
        const val PICK_STOCK_SHORT_ONE = 4L
        /** The weeks each list (One, Two, Three) looks back. */
        val PICK_STOCK_WEEKS = listOf(1, 2, 4)
        private val RATE_KEYS = listOf("below10", "below30", "below50", "below100", "below200", "over200", "over400", "over600", "over800", "over1000")
        private val PEOPLE_KEYS = listOf("people200", "people400", "people600", "people800", "people1000")
    }
}
