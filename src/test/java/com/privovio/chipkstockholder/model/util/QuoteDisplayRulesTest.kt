/*
 * Plain JUnit checks of the quote helpers: colour and arrow resource ids chosen by a change's
 * sign, price text whose decimals shrink as the price grows, and NumberDefinition's
 * minute-to-clock axis and limit choice.
 */
package com.privovio.chipkstockholder.model.util

import com.privovio.chipkstockholder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * How quotes are shown: colour and arrow by the sign of a change, price digits by price level,
 * and the trend chart's minute axis.
 */
class QuoteDisplayRulesTest {

    @Test
    fun aChangeIsRedUpGreenDownAndPlainWhenFlat() {
        assertEquals(R.color.app_ff4a41_red, 0.05.getRelativeColorId())
        assertEquals(R.color.app_43d159_green, (-0.01f).getRelativeColorId())
        assertEquals(R.color.app_ffffff_white, 0.0.getRelativeColorId())
        assertEquals(R.drawable.icon_triangle_red, 3L.getRelativeSignId())
        assertEquals(R.drawable.icon_triangle_green, (-2.5).getRelativeSignId())
        // Zero yields 0, meaning no arrow resource.
        assertEquals(0, 0f.getRelativeSignId())
    }

    @Test
    fun pricesShowFewerDecimalsAsTheyRise() {
        // 512.3 drops its decimals, 55.26 rounds to one place, and 9.5 is padded to two; NaN shows
        // a dash.
        assertEquals("512", 512.3.toFormatPrice())
        assertEquals("55.3", 55.26f.toFormatPrice())
        assertEquals("9.50", 9.5.toFormatPrice())
        assertEquals("-", Double.NaN.toFormatPrice())
    }

    @Test
    fun theTrendAxisCountsMinutesFromTheOpenAndTheLimitFollowsTheChange() {
        assertEquals("09:00", NumberDefinition.transformXAxisToTime(0f))
        // 270 minutes after the 09:00 open is 13:30.
        assertEquals("13:30", NumberDefinition.transformXAxisToTime(270f))
        assertNull(NumberDefinition.transformXAxisToTime(null))
        // A rise picks limitUp, a fall picks limitDown, and no change gives null.
        assertEquals(110.0, NumberDefinition.getNeedLimit(change = 2.0, limitUp = 110.0, limitDown = 90.0)!!, 0.0)
        assertEquals(90.0, NumberDefinition.getNeedLimit(change = -2.0, limitUp = 110.0, limitDown = 90.0)!!, 0.0)
        assertNull(NumberDefinition.getNeedLimit(change = 0.0, limitUp = 110.0, limitDown = 90.0))
    }
}
