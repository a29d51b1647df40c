/*
 * Models the markets a target search covers, where each subclass carries its own enum of kinds
 * whose value is the number sent to the server. Through @JsonAdapter, Gson uses Adapter for every
 * MarketType: it writes the market name and a list of numbers, then reads that object back into
 * the matching subclass. Writing goes only through market and typeValues, but reading names each
 * market in its own branch, so a new market needs a new subclass and a new branch in read.
 */
package com.privovio.backend2.customgroup2.service.api.data

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A market a search covers, with the kinds of targets wanted in it. On the wire:
 * `{"market":"Tse","types":[1,2]}`.
 */
@JsonAdapter(MarketType.Adapter::class)
sealed class MarketType {

    /**
     * Adapter.read matches this exact text, so if a subclass's market and its branch in read
     * differ, reading that market gives null.
     */
    abstract val market: String

    /**
     * The numbers written under "types", in the order of the subclass's list.
     */
    abstract fun typeValues(): List<Int>

    data class Tse(val types: List<TseSubType>) : MarketType() {
        override val market: String get() = "Tse"
        override fun typeValues(): List<Int> = types.map { it.value }

        enum class TseSubType(val value: Int) { Stock(1), Etf(2), Etn(3), Warrant(4), Index(5) }
    }

    data class Otc(val types: List<OtcSubType>) : MarketType() {
        override val market: String get() = "Otc"
        override fun typeValues(): List<Int> = types.map { it.value }

        enum class OtcSubType(val value: Int) { Stock(1), Etf(2), Etn(3), Warrant(4), Index(5) }
    }

    data class Emerging(val types: List<EmergingSubType>) : MarketType() {
        override val market: String get() = "Emerging"
        override fun typeValues(): List<Int> = types.map { it.value }

        enum class EmergingSubType(val value: Int) { Stock(1) }
    }

    data class UsaStock(val types: List<UsaStockSubType>) : MarketType() {
        override val market: String get() = "UsaStock"
        override fun typeValues(): List<Int> = types.map { it.value }

        enum class UsaStockSubType(val value: Int) { Stock(1), Etf(2), Adr(3) }
    }

    data class InternationalIndex(val types: List<InternationalIndexSubType>) : MarketType() {
        override val market: String get() = "InternationalIndex"
        override fun typeValues(): List<Int> = types.map { it.value }

        enum class InternationalIndexSubType(val value: Int) { Index(1) }
    }

    /** Writes `{"market","types"}`; reads it back, unknown markets and kinds as null/left out. */
    class Adapter : TypeAdapter<MarketType?>() {

        /**
         * A null MarketType is written as JSON null rather than as an object.
         */
        override fun write(out: JsonWriter, value: MarketType?) {
            if (value == null) {
                out.nullValue()
                return
            }
            out.beginObject()
            out.name("market").value(value.market)
            out.name("types").beginArray()
            // Each number is written as a long; for example, Tse(listOf(Stock, Warrant)) writes
            // {"market":"Tse","types":[1,4]}.
            value.typeValues().forEach { out.value(it.toLong()) }
            out.endArray()
            out.endObject()
        }

        override fun read(reader: JsonReader): MarketType? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            // The keys may come in any order, so the market and the numbers are collected first,
            // and the subclass is chosen only after the object ends.
            var market: String? = null
            val values = mutableListOf<Int>()
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "market" -> market = reader.nextString()
                    "types" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            values.add(reader.nextInt())
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // An unknown or missing market gives null. Numbers a market does not know are dropped
            // by mapNotNull, so Tse with [1,9] reads as Tse([Stock]); repeated numbers are kept.
            return when (market) {
                "Tse" -> Tse(values.mapNotNull { v -> Tse.TseSubType.values().firstOrNull { it.value == v } })
                "Otc" -> Otc(values.mapNotNull { v -> Otc.OtcSubType.values().firstOrNull { it.value == v } })
                "Emerging" -> Emerging(values.mapNotNull { v -> Emerging.EmergingSubType.values().firstOrNull { it.value == v } })
                "UsaStock" -> UsaStock(values.mapNotNull { v -> UsaStock.UsaStockSubType.values().firstOrNull { it.value == v } })
                "InternationalIndex" -> InternationalIndex(values.mapNotNull { v -> InternationalIndex.InternationalIndexSubType.values().firstOrNull { it.value == v } })
                else -> null
            }
        }
    }
}
