/*
 * Drives the opening announcement through remote-config defaults and the app's Koin graph, against
 * the test server that AppUnderTest holds. Each test first sets the config, then asks
 * AnnouncementDataManager whether a free member should see the announcement. The first test shows
 * the dialog twice on one host activity: once to close it, once to follow its link. It then reads
 * the redeemed serials back from the server's community data. The second test checks the
 * once-a-day rule by rewriting the manager's stored date between calls.
 */
package com.privovio.chipkstockholder.view.dialog

import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.dialog.announcement.AnnouncementDataManager
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.backend2.billing.service.common.Authorization
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import com.privovio.accessweb.view.AccessWebActivity

/**
 * The opening announcement: shown for the config's announcement, its buttons named from the config;
 * "later" closes it; "go" redeems the serial (uppercased) and opens a link the app has no page for in the web page.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class AnnouncementDialogTest {

    /**
     * One app per test supplies the server, the Koin graph and the member, and tearDown shuts it
     * down so nothing carries over into the next test.
     */
    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun announcementIsShownAndRedeemsItsSerial() {
        // The defaults stand in for fetched values. The serial switch is on and a serial is given,
        // so the positive button redeems it. The button name is one string split at the comma: the
        // first part names the negative button and the second the positive one, as the label
        // checks below confirm.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "OpenAppAd_frequency" to 2L, "OpenAppAd_image" to app.server.url + "images/none",
            "OpenAppAd_url" to "https://example.org/event", "OpenAppAd_buttonName" to "稍後,前往",
            "OpenAppAd_enableSerialnumSwitch" to 1L, "OpenAppAd_serialnum" to "gift2024", "OpenAppAd_identity" to 0L,
        ))
        // This is checked before any dialog is shown, so a failure here points at the config rule
        // rather than at the dialog.
        assertTrue(app.koin.get<AnnouncementDataManager>().isShowAnnouncement(Authorization.State.Free))

        val dialog = AnnouncementDialog.newInstance()
        val host = app.activity()
        dialog.show(host.supportFragmentManager, AnnouncementDialog.TAG)
        // show commits the fragment transaction asynchronously, so the view is not there at once;
        // waitFor keeps polling until it is non-null.
        waitFor("the dialog") { dialog.view }
        val view = dialog.requireView()
        assertEquals("稍後", view.findViewById<TextView>(R.id.app_announcement_negative_textView).text.toString())
        assertEquals("前往", view.findViewById<TextView>(R.id.app_announcement_positive_textView).text.toString())

        // later: the dialog closes
        view.findViewById<TextView>(R.id.app_announcement_negative_textView).performClick()
        // isAdded.not().takeIf { it } yields null while the fragment is still attached, so the
        // wait ends only once the dismissal has gone through.
        waitFor("the dialog to close") { dialog.isAdded.not().takeIf { it } }

        // go: the serial is redeemed and the event page opens in the in-app web page
        val again = AnnouncementDialog.newInstance()
        // A fresh instance under the same tag, because the first one was dismissed and removed.
        again.show(host.supportFragmentManager, AnnouncementDialog.TAG)
        waitFor("the dialog") { again.view }
        again.requireView().findViewById<TextView>(R.id.app_announcement_positive_textView).performClick()
        // The started intent is taken from the host's shadow; the event link goes to
        // AccessWebActivity, with the URL carried among the extras.
        val opened = waitFor("the web page") { shadowOf(host).nextStartedActivity }
        assertEquals(AccessWebActivity::class.java.name, opened.component?.className)
        assertTrue(opened.extras.toString().contains("https://example.org/event"))
        // Redemption reaches the server after the click, so the test waits for any recorded serial
        // before asserting that the full list holds only the uppercased serial.
        waitFor("the serial") { app.server.community.serialNumbers.values.flatten().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("GIFT2024"), app.server.community.serialNumbers.values.flatten())
    }

    @Test
    fun aDailyAnnouncementIsShownOnceADay() {
        // No link or serial this time; frequency 1 is the value this test relies on for the
        // once-a-day rule.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "OpenAppAd_frequency" to 1L, "OpenAppAd_image" to app.server.url + "images/none",
            "OpenAppAd_buttonName" to "稍後,前往", "OpenAppAd_identity" to 0L,
        ))
        // The manager keeps the day of the last check in openAppGetDataDate. The first call of a
        // day answers true and the second false. Setting that field to a past day makes the next
        // call count as a new day.
        val manager = app.koin.get<AnnouncementDataManager>()
        assertTrue(manager.isShowAnnouncement(Authorization.State.Free))
        assertFalse(manager.isShowAnnouncement(Authorization.State.Free))

        // a later day: shown at the first opening, not at the next
        manager.openAppGetDataDate = "2000/01/01"
        assertTrue(manager.isShowAnnouncement(Authorization.State.Free))
        assertFalse(manager.isShowAnnouncement(Authorization.State.Free))
    }
}
