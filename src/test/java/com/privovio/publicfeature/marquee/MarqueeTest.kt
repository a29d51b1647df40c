/*
 * Sets the Remote Config default for the marquee key to a JSON board, composes Marquee into a new
 * activity, and records what its callbacks report in two fields. In the enabled-board test, a down
 * and up touch at (8, 8) on the decor view must pass the first announcement's URL to the click
 * callback. In the disabled-board test, the show callback must never run.
 */
package com.privovio.publicfeature.marquee

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The Compose marquee bar: it shows the Remote Config board when the board is enabled, and a tap
 * on the bar opens its first item's link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarqueeTest {

    /**
     * onShow sets this; it stays false if the composable never reports being shown.
     */
    private var shown = false
    /**
     * This holds the argument of the last onClickAnnouncement call, and stays null until a tap
     * reaches it.
     */
    private var opened: String? = null

    private fun showMarquee(board: String): ComponentActivity {
        // Only a default is set for the key; nothing here fetches or activates remote values.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("marqueeAnnouncement" to board))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Marquee(onShow = { shown = true }, onClickAnnouncement = { opened = it }, onClickClose = {})
        }
        // Idling the main looper for 200 ms of simulated time lets the composition and any work it
        // queues run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return activity
    }

    @Test
    fun anEnabledBoardShowsAndATapOpensTheFirstLink() {
        val activity = showMarquee(
            """{"isEnable":true,"textColor":"#FFFFFF","backgroundColor":"#123456",
               "announcement":[{"text":"盤後籌碼更新","url":"https://example.org/a"},{"text":"新功能上線","url":""}]}"""
        )
        assertEquals(true, shown)

        // A tap on the bar's left end (its icon, which has no click of its own).
        val content = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        // Both events share the same down time, and the up event comes 50 ms later, well under the
        // platform's long-press timeout, so the pair reads as a tap.
        content.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 8f, 8f, 0))
        content.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 8f, 8f, 0))
        // The looper is idled again so work queued by the touch runs before the link is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("https://example.org/a", opened)
    }

    @Test
    fun aDisabledBoardShowsNothing() {
        showMarquee("""{"isEnable":false,"textColor":"#FFFFFF","backgroundColor":"#123456","announcement":[{"text":"x","url":"u"}]}""")
        assertFalse(shown)
    }
}
