/*
 * Robolectric tests of the watch-list row text builders in StringDefinition and ColorDefinition.
 * They run under a plain Application, so the real string and colour resources resolve without
 * starting the app. Expected colours are read back through ContextCompat, so the checks follow the
 * resource values rather than hard-coded numbers.
 */
package com.privovio.chipkstockholder.model.util

import android.app.Application
import android.text.style.BackgroundColorSpan
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The watch-list row texts and colours, read from the app's resources.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuoteRowTextTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun changeTextCarriesItsSignAndFallsBackWithoutAQuote() {
        // 1.5 gets a plus sign and two decimals, and the rate 2.349 rounds to 2.35 inside
        // parentheses.
        assertEquals(
            "+1.50 (2.35%)",
            StringDefinition.getChangeAndChangeRateSpannableString(context, 1.5, 2.349).toString()
        )
        // A null change yields the default resource text even though a rate is given.
        assertEquals(
            context.getString(R.string.app_change_and_change_rate_default),
            StringDefinition.getChangeAndChangeRateSpannableString(context, null, 2.0).toString()
        )
        assertEquals(context.getString(R.string.app_chip_status_down), StringDefinition.getChipKStatus(context, -0.3))
        assertEquals(context.getString(R.string.app_chip_status_stable), StringDefinition.getChipKStatus(context, null))
    }

    @Test
    fun aDealAtTheLimitIsWhiteOnTheChangeColour() {
        val red = ContextCompat.getColor(context, R.color.app_ff4a41_red)
        // Change 9.5 is a rise, so the limit is limitUp, 104.5.
        val limit = NumberDefinition.getNeedLimit(change = 9.5, limitUp = 104.5, limitDown = 85.5)

        val atLimit = StringDefinition.getSameToLimitSpannableString("104.5", 104.5, limit, red)
        val belowLimit = StringDefinition.getSameToLimitSpannableString("104.0", 104.0, limit, red)

        assertEquals(red, atLimit.getSpans(0, atLimit.length, BackgroundColorSpan::class.java).single().backgroundColor)
        // Only a deal equal to the limit gets a background span; 104.0 gets none.
        assertEquals(0, belowLimit.getSpans(0, belowLimit.length, BackgroundColorSpan::class.java).size)
        assertEquals(
            ContextCompat.getColor(context, R.color.app_ffffff_white),
            ColorDefinition.getTextColorForDealPrice(context, 9.5, 104.5, limit)
        )
        // Below the limit, the text takes the change colour, which is red for a rise.
        assertEquals(red, ColorDefinition.getTextColorForDealPrice(context, 9.0, 104.0, limit))
        assertEquals(
            ContextCompat.getColor(context, R.color.app_43d159_green),
            ColorDefinition.getTextColorByCompareWithRefPrice(context, 99.0, 100.0)
        )
    }
}
