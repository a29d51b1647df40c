/*
 * Checks the positional parsing of market-data text. The WebSocket message handler sorts frames
 * into subscribe results, unsubscribe results and data rows. A subscription frame is a kind name,
 * a comma, then a JSON body. A data row is a provider id followed by comma-separated values. The
 * generated `StockCommodity` parser then maps a row by index in the config's column order and
 * writes it back in that same order.
 */
package com.privovio.data_additionalinformation.model

import com.google.gson.Gson
import com.privovio.publicfeature.additionalinformation.stockcommodity.DataParser_StockCommodity_Impl
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Market-data frames and rows are read by position: the WebSocket frame kinds, and a row in the
 * config's column order.
 */
class RowParsingTest {

    /**
     * The handler parses the JSON bodies of subscription frames with Gson.
     */
    private val handler = AdditionalInformationWebSocketMessageHandlerImpl(Gson())

    @Test
    fun framesAreToldApartAndReadByTheirKind() {
        val subscribed = """SubscribeChooseColumnsResult,{"DataType":"StockCalculation","ProviderType":"IRealtimeProvider","ColumnNames":["標的","即時成交價"],"KeyNamePath":["Commodity","CommKey"],"Value":"2330","IsSuccess":true,"ProviderId":7}"""
        // `isSubscription` separates frames from data rows, and `isSubscribe` then separates
        // subscribe results from unsubscribe results.
        assertEquals(true, handler.isSubscription(subscribed))
        assertEquals(true, handler.isSubscribe(subscribed))
        val response = handler.parseToSubscribeResponse(subscribed)!!
        assertEquals("StockCalculation", response.typeName)
        assertEquals(listOf("標的", "即時成交價"), response.columnNames)
        // The provider id in the JSON body is read as a `Long`.
        assertEquals(7L, response.providerId)

        val unsubscribed = """UnsubscribeChooseColumnsResult,{"IsSuccess":false,"ProviderId":7}"""
        assertEquals(false, handler.isSubscribe(unsubscribed))
        assertEquals(false, handler.parseToUnsubscribeResponse(unsubscribed)!!.isSuccess)
        // Asking for a subscribe response from an unsubscribe frame gives null rather than an
        // exception.
        assertNull(handler.parseToSubscribeResponse(unsubscribed))

        // A data row keeps empty values in place, so later columns keep their index.
        val row = "7,2330,,1435.5"
        assertEquals(false, handler.isSubscription(row))
        // The leading "7" becomes the provider id and the rest become the values, with the empty
        // field kept as "".
        assertEquals(7L to listOf("2330", "", "1435.5"), handler.parseToProviderIdWithInformationRaw(row))
        // A first field that is not a number yields null for the whole row.
        assertNull(handler.parseToProviderIdWithInformationRaw("x,2330"))
        // An empty string is neither a subscription nor a row: the answer is null, so callers must
        // handle three outcomes, not two.
        assertNull(handler.isSubscription(""))
    }

    @Test
    fun aRowIsReadInTheConfigColumnOrderAndWrittenBackTheSame() {
        // 參考價, 商品名稱, 市場別, 收盤時間, 標的, 漲停價, 產業別, 跌停價, 進階股票分類, 開盤時間
        val row = listOf("1440", "台積電", "1", "1702272600000", "2330", "1580", "24", "1300", "3", "1702256400000")
        // The parser's column order is the one listed in the comment above.
        val parser = DataParser_StockCommodity_Impl()

        // Each value is read from its index: index 4 is the code, index 0 the reference price,
        // index 9 the open time, and so on.
        val commodity = parser.parse(row) as StockCommodity

        assertEquals("2330", commodity.commKey)
        assertEquals("台積電", commodity.commName)
        assertEquals(1440.0, commodity.refPrice, 0.0)
        assertEquals(1580.0, commodity.limitUp, 0.0)
        assertEquals(1300.0, commodity.limitDown, 0.0)
        assertEquals(24, commodity.industryType)
        assertEquals(1702256400000L, commodity.marketOpenTime)
        assertEquals(1702272600000L, commodity.marketCloseTime)
        // Writing back keeps the column order. Double fields come out in Kotlin's double form
        // ("1440" becomes "1440.0"), while Int and Long fields keep their text.
        assertEquals(listOf("1440.0", "台積電", "1", "1702272600000", "2330", "1580.0", "24", "1300.0", "3", "1702256400000"), parser.toOrigin(commodity))

        // Text where a number belongs gives the field's MIN_VALUE instead of failing the row.
        val unreadable = parser.parse(row.toMutableList().apply { this[0] = "—"; this[2] = "上市" }) as StockCommodity
        // Note that `Double.MIN_VALUE` is the smallest positive double, not a negative number, so
        // code testing for a missing price cannot rely on a sign check.
        assertEquals(Double.MIN_VALUE, unreadable.refPrice, 0.0)
        assertEquals(Int.MIN_VALUE, unreadable.marketType)
        // The other columns are still read normally when a neighbouring field fails.
        assertTrue(unreadable.limitUp > 0)
        assertFalse(unreadable.commKey.isEmpty())
    }
}
