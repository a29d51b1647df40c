package com.privovio.cunstomgroup.model.setting

/**
 * Market of a stock. [value] is what search history stores; each market carries the sub types it
 * covers (all of them by default).
 */
sealed class MarketType(val value: Int) {

    object Unknown : MarketType(0) {
    }

    data class Tse(val types: List<TseSubType> = TseSubType.values().toList()) : MarketType(1) {
        enum class TseSubType(val value: Int) { Stock(1), Etf(2), Etn(3), Warrant(4), Index(5) }
    }

    data class Otc(val types: List<OtcSubType> = OtcSubType.values().toList()) : MarketType(2) {
        enum class OtcSubType(val value: Int) { Stock(1), Etf(2), Etn(3), Warrant(4), Index(5) }
    }

    data class Emerging(val types: List<EmergingSubType> = EmergingSubType.values().toList()) : MarketType(3) {
        enum class EmergingSubType(val value: Int) { Stock(1) }
    }

    data class UsaStock(val types: List<UsaStockSubType> = UsaStockSubType.values().toList()) : MarketType(4) {
        enum class UsaStockSubType(val value: Int) { Stock(1), Etf(2), Adr(3) }
    }

    data class InternationalIndex(
        val types: List<InternationalIndexSubType> = InternationalIndexSubType.values().toList()
    ) : MarketType(5) {
        enum class InternationalIndexSubType(val value: Int) { Index(1) }
    }

    companion object {
        /**
         * The market of a stored [value], with all its sub types; an unknown value gives [Unknown].
         */
        @JvmStatic
        fun fromValue(value: Int): MarketType = when (value) {
            1 -> Tse()
            2 -> Otc()
            3 -> Emerging()
            4 -> UsaStock()
            5 -> InternationalIndex()
            else -> Unknown
        }

    }
}
