// Stand-in server data: the small Taiwan-stock data set (stubs/server/data) that the stand-in for the app's backends serves.
package com.privovio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** One listed commodity (a stock or an index). */
class Commodity(
    val commKey: String,
    val name: String,
    val market: String,
    val industry: String,
    val isIndex: Boolean,
    /** Futures (and other markets) are served only by the other-market tick path, not by the market-data types. */
    val isFutures: Boolean,
    val capitalMillion: Double,
    val eps4q: Double,
    val bookValue: Double,
    val dividends: List<Pair<String, Double>>,
    /** What the stock has: dayTrade, stockFutures, warrants, convertibleBonds. */
    val flags: Set<String> = emptySet(),
) {
    val isStock get() = !isIndex && !isFutures
}

/** One trading day: prices, volume (lots), amount, legal-person net buys, margin/short changes and balances. */
class DailyBar(
    val date: String,
    val open: Double, val high: Double, val low: Double, val close: Double,
    val volume: Long, val amount: Double,
    val foreign: Long, val trust: Long, val dealer: Long,
    val marginChange: Long, val margin: Long, val shortChange: Long, val short: Long,
)

/** One weekly shareholder distribution: rates (% of depository) by bracket and people counts of the big brackets. */
class HolderWeek(val date: String, val rates: Map<String, Double>, val people: Map<String, Long>)

/** One intraday tick: seconds after the open, price, volume (lots), bid/ask flag, big-player buy/sell lots. */
class Tick(val second: Int, val price: Double, val volume: Long, val flag: Int, val majorBuy: Long, val majorSell: Long)

class NewsItem(val id: Long, val title: String, val content: String, val source: String, val publishTime: String, val stocks: List<String>) {
    /** Whole days the server moves the data set's news forward, so that they stay recent (the app asks for the last year's). */
    @Volatile var shiftDays = 0L
    val time: Long get() = java.time.OffsetDateTime.parse(publishTime).plusDays(shiftDays).toInstant().toEpochMilli()
}

/** A forum channel: a stock's board, or a club run by [managers]. A member's own channel has the member's id. */
/** A video or live stream: free (chargeType 0) or paid (1) at [price], on air from [startTime] for [minutes]. */
class Media(val id: Long, val title: String, val chargeType: Int, val price: Double, val startTime: String, val minutes: Int) {
    val start: Long get() = java.time.OffsetDateTime.parse(startTime).toInstant().toEpochMilli()
}

class Channel(val id: Long, val name: String, val type: String, val commKey: String, val managers: List<Long>)

class Member(val id: Long, var nickname: String, var avatar: String)

/** A forum article; [bullOrBear] holds each tagged stock's view (0 none, 1 bull, 2 bear). */
class Article(
    val id: Long, val channelId: Long, val authorId: Long, var title: String, var content: String,
    val createTime: Long, val stocks: List<String>,
    val bullOrBear: Map<String, Int> = emptyMap(), val image: String? = null, val type: Int = 0,
)

/** Reads every file of [dir]; the server never changes the market part, the community part is copied into [Store]. */
class DataSet(val dir: File) {
    val commodities: List<Commodity>
    val daily: Map<String, List<DailyBar>>
    val holders: Map<String, List<HolderWeek>>
    val ticks: Map<String, List<Tick>>
    val marketOpen: String
    val marketClose: String
    val news: List<NewsItem>
    val channels: List<Channel>
    val members: List<Member>
    val officials: List<Member>
    val articles: List<Article>
    val media: List<Media>
    /** The calendar tables (calendar.json) by dtno: titles and one row a stock, the stock's code first. */
    val calendar: Map<Long, DtnoTable>
    /** fundamentals.json's stocks (gross margin, debt ratio, listing year...), read when first asked. */
    val fundamentals: JsonObject by lazy {
        JsonParser.parseString(File(dir, "fundamentals.json").readText(Charsets.UTF_8)).asJsonObject.getAsJsonObject("stocks")
    }

    init {
        fun read(name: String): JsonObject = JsonParser.parseString(File(dir, name).readText(Charsets.UTF_8)).asJsonObject
        val stocks = read("stocks.json")
        commodities = stocks.getAsJsonArray("stocks").map { it.asJsonObject }.map { o ->
            Commodity(
                o["commKey"].asString, o["name"].asString, o["market"].asString, o["industry"].asString, false,
                false, o["capitalMillion"].asDouble, o["eps4q"].asDouble, o["bookValue"].asDouble,
                o.getAsJsonArray("dividend").map { it.asJsonArray[0].asString to it.asJsonArray[1].asDouble },
                o.getAsJsonArray("flags")?.map { it.asString }?.toSet().orEmpty(),
            )
        } + stocks.getAsJsonArray("indexes").map { it.asJsonObject }.map { o ->
            Commodity(o["commKey"].asString, o["name"].asString, o["market"].asString, o["industry"].asString, true, false, 0.0, 0.0, 0.0, emptyList())
        } + stocks.getAsJsonArray("futures").map { it.asJsonObject }.map { o ->
            Commodity(o["commKey"].asString, o["name"].asString, o["market"].asString, o["industry"].asString, false, true, 0.0, 0.0, 0.0, emptyList())
        }
        daily = series(read("daily.json")) { r ->
            DailyBar(
                r[0].asString, r[1].asDouble, r[2].asDouble, r[3].asDouble, r[4].asDouble, r[5].asLong, r[6].asDouble,
                r[7].asLong, r[8].asLong, r[9].asLong, r[10].asLong, r[11].asLong, r[12].asLong, r[13].asLong,
            )
        }
        val holderJson = read("holders.json")
        val holderColumns = holderJson.getAsJsonArray("columns").map { it.asString }
        holders = series(holderJson) { r ->
            HolderWeek(
                r[0].asString,
                (1..10).associate { holderColumns[it] to r[it].asDouble },
                (11 until holderColumns.size).associate { holderColumns[it] to r[it].asLong },
            )
        }
        val tickJson = read("ticks.json")
        marketOpen = tickJson["open"].asString
        marketClose = tickJson["close"].asString
        ticks = series(tickJson) { r -> Tick(r[0].asInt, r[1].asDouble, r[2].asLong, r[3].asInt, r[4].asLong, r[5].asLong) }
        news = read("news.json").getAsJsonArray("news").map { it.asJsonObject }.map { o ->
            NewsItem(o["id"].asLong, o["title"].asString, o["content"].asString, o["source"].asString, o["publishTime"].asString, o.getAsJsonArray("stocks").map { it.asString })
        }
        media = read("media.json").getAsJsonArray("media").map { it.asJsonObject }.map { o ->
            Media(o["id"].asLong, o["title"].asString, o["chargeType"].asInt, o["price"].asDouble, o["startTime"].asString, o["minutes"].asInt)
        }
        calendar = read("calendar.json").entrySet().filter { it.key.all(Char::isDigit) }.associate { (k, v) ->
            val o = v.asJsonObject
            k.toLong() to DtnoTable(o.getAsJsonArray("title").map { it.asString }, o.getAsJsonArray("data").map { r -> r.asJsonArray.map { it.asString } })
        }
        val forum = read("forum.json")
        channels = forum.getAsJsonArray("channels").map { it.asJsonObject }.map { Channel(it["id"].asLong, it["name"].asString, it["type"].asString, it["commKey"].asString, it.getAsJsonArray("managers")?.map { m -> m.asLong }.orEmpty()) }
        officials = forum.getAsJsonArray("officials").map { it.asJsonObject }.map { Member(it["id"].asLong, it["nickname"].asString, it["avatar"].asString) }
        members = forum.getAsJsonArray("members").map { it.asJsonObject }.map { Member(it["id"].asLong, it["nickname"].asString, it["avatar"].asString) }
        articles = forum.getAsJsonArray("articles").map { it.asJsonObject }.map { o ->
            Article(o["id"].asLong, o["channelId"].asLong, o["authorId"].asLong, o["title"].asString, o["content"].asString, o["createTime"].asLong, o.getAsJsonArray("stocks").map { it.asString })
        }
    }

    fun commodity(commKey: String): Commodity? = commodities.firstOrNull { it.commKey == commKey }

    /** The close of the day before the last one: the reference price of the intraday ticks. */
    fun referencePrice(commKey: String): Double? = daily[commKey]?.let { it[it.size - 2].close }

    private fun <T> series(o: JsonObject, row: (JsonArray) -> T): Map<String, List<T>> =
        o.getAsJsonObject("series").entrySet().associate { (k, v) -> k to v.asJsonArray.map { row(it.asJsonArray) } }

    companion object {
        /** The data folder, relative to the project folder (the tests' working directory). */
        const val DEFAULT_DIR = "stubs/server/data"
    }
}
