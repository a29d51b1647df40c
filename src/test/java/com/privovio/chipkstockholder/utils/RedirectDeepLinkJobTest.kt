/*
 * Hosts the marquee fragment inside AppUnderTest's booted app and feeds it a board through Remote
 * Config defaults. It then taps the marquee text and checks that StockDetailActivity starts with
 * the link's commKey. waitFor runs the main looper between polls, so both the board loading and
 * the activity start are awaited.
 */
package com.privovio.chipkstockholder.utils

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.marquee.MarqueeFragment
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import com.privovio.chipkstockholder.view.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A deep link on the marquee board: the tap goes through IntentUseCase to the stock page the link names. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class RedirectDeepLinkJobTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun aMarqueeDeepLinkOpensTheStockItNames() {
        // the board as Firebase Remote Config delivers it: its item links to 2330's trend page
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("marqueeAnnouncement" to """
            {"isEnable":true,"textColor":"#FFFFFF","backgroundColor":"#123456",
             "announcement":[{"text":"台積電走勢","url":"https://deeplink.example/?linkType=19&commKey=2330"}]}
        """.trimIndent()))
        val marquee = app.host(MarqueeFragment.newInstance())
        val text = waitFor("the marquee text") {
            // Yields null until the fragment's view turns visible, which keeps waitFor polling.
            marquee.requireView().takeIf { it.visibility == View.VISIBLE }?.findViewById<TextView>(R.id.marquee_textView)
        }
        text.performClick()

        val activity = shadowOf(marquee.requireActivity())
        val opened: Intent = waitFor("the stock page") {
            // Drains every recorded start and skips the others; it yields null when none is the
            // stock page, so the poll repeats.
            generateSequence { activity.nextStartedActivity }.firstOrNull { it.component?.className == StockDetailActivity::class.java.name }
        }
        assertEquals("2330", opened.getStringExtra("arg_comm_key"))
    }
}
