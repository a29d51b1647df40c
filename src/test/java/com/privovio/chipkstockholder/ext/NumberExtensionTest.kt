/*
 * Checks the text that stockPatternFormat and trendStockPatternFormat give for sample values,
 * including the plus prefix, a negative value, zero and null.
 */
package com.privovio.chipkstockholder.ext

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NumberExtensionTest {

    @Test
    fun pricesShownOnAViewKeepTheStockPatternDecimals() {
        val view = TextView(ApplicationProvider.getApplicationContext())
        // 512.3 loses its decimal and gains a plus sign, and 61.54 keeps one decimal. -600.0 keeps
        // two decimals with its minus, zero gets no plus sign, and null becomes a dash.
        view.text = 512.3.stockPatternFormat(isNeedPositivePrefix = true)
        assertEquals("+512", view.text.toString())
        assertEquals("61.5", 61.54.stockPatternFormat())
        assertEquals("-600.00", (-600.0).stockPatternFormat(isNeedPositivePrefix = true))
        assertEquals("0.00", 0.0.stockPatternFormat(isNeedPositivePrefix = true))
        assertEquals("-", null.stockPatternFormat())
    }

    @Test
    fun trendPatternKeepsTwoDecimalsUpToFifty() {
        // Fewer decimals as the value grows: 50 keeps two, 500 keeps one and 501 keeps none.
        assertEquals("50.00", 50.0.trendStockPatternFormat())
        assertEquals("500.0", 500.0.trendStockPatternFormat())
        assertEquals("501", 501.0.trendStockPatternFormat())
    }
}
