package com.privovio.inventorywebcrawler.data.datasource.data.sinopac

import com.privovio.inventorywebcrawler.domain.data.TradeType

/**
 * 永豐金證券 庫存的交易類別
 *
 * @property typeName 網站上顯示的交易類別名稱 (ttypename)
 */
enum class SinoPacTradeType(val typeName: String) {
    CASH("現股"),
    MARGIN_TRADING("融資"),
    SHORT_SELLING("融券");

    fun asTradeType(): TradeType = when (this) {
        CASH -> TradeType.CASH
        MARGIN_TRADING -> TradeType.MARGIN_TRADING
        SHORT_SELLING -> TradeType.SHORT_SELLING
    }

    companion object {
        /** The type whose name is [typeName] (surrounding blanks ignored), or null for another name. */
        fun fromTypeName(typeName: String): SinoPacTradeType? =
            values().firstOrNull { it.typeName == typeName.trim() }
    }
}
