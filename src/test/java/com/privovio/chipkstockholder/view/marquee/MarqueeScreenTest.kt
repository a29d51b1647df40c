/*
 * Checks that the marquee fragment, hosted in the app under test, reads its board from the
 * Firebase Remote Config defaults and shows the board's item texts joined by a space, in the
 * board's text colour. The defaults are set before the fragment is hosted. The test then polls
 * until the view is visible and its text is not empty, because the text arrives after hosting. The
 * app is shut down after each test.
 */
package com.privovio.chipkstockholder.view.marquee

import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.annotation.Config

/** The marquee bar shows the items of the board the remote config sends, in its colours. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class MarqueeScreenTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun marqueeShowsItsItems() {
        // the board as Firebase Remote Config delivers it
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("marqueeAnnouncement" to """
            {"isEnable":true,"textColor":"#FFFFFF","backgroundColor":"#123456",
             "announcement":[{"text":"盤後籌碼更新","url":"https://example.org/a"},{"text":"新功能上線","url":""}]}
        """.trimIndent()))
        val marquee = app.host(MarqueeFragment.newInstance())
        // The block yields null while the view is hidden or its text is empty, so polling goes on
        // until both conditions hold.
        val text = waitFor("the marquee text") {
            marquee.requireView().takeIf { it.visibility == View.VISIBLE }
                ?.findViewById<TextView>(R.id.marquee_textView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals("盤後籌碼更新 新功能上線", text)
        // The board's "#FFFFFF" parses to the same int as Color.WHITE, which is opaque white.
        assertEquals(android.graphics.Color.WHITE, marquee.requireView().findViewById<TextView>(R.id.marquee_textView).currentTextColor)
    }
}
