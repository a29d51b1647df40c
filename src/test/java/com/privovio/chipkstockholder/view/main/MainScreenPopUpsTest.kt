/*
 * Launches MainActivity under Robolectric after preparing remote-config defaults and the
 * member-scoped review use case. It finds the dialogs the screen shows through ShadowDialog, and
 * the activities it starts through the activity's shadow. The review test counts stock-detail
 * exits up to the config's goal, declines the review, accepts the suggestion, and waits for the
 * request state to return to None. The promo tests write a promo setting into the config and tap
 * the pop-up's right button by coordinates, passing the result back by hand. Others check that a
 * recreation, or a stored last-shown time, decides whether the pop-up opens again.
 */
package com.privovio.chipkstockholder.view.main

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.inappreview.InAppReviewRequest
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.idle
import com.privovio.publicfeature.activity.CommonDialogActivity
import com.privovio.publicfeature.activity.CommonDialogPreferences
import java.util.concurrent.TimeUnit
import androidx.test.core.app.ActivityScenario
import java.io.ByteArrayOutputStream
import org.xmlpull.v1.XmlPullParser
import org.robolectric.RuntimeEnvironment
import com.privovio.chipkstockholder.view.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen's pop-ups: after enough visits to stock details it asks for a review; a member
 * who declines is offered the suggestion form instead, and the visits count again from zero. The
 * remote config's promo pop-up opens, and the link of the tapped button is opened.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class MainScreenPopUpsTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun aDeclinedReviewLeadsToTheSuggestionForm() {
        val config = FirebaseRemoteConfig.getInstance()
        // The use case is taken from the member's Koin scope, not from the root graph.
        val review = app.koin.getKoinUserScope().get<InAppReviewUseCase>()
        // the member leaves a stock detail page as often as the config's first goal asks
        runBlocking { repeat(config.getString(RemoteConfigKey.IARGoal1).toInt()) { review.leaveStockDetail() } }

        // The screen is built only after the visits are counted, so the goal is already reached
        // when it sets up.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The review dialog is a plain AlertDialog, so it is recognised by its message, the
        // config's IARMessage text.
        val ask = waitFor("the review dialog") { shownDialogWith(config.getString(RemoteConfigKey.IARMessage)) }
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        val suggest = waitFor("the suggestion dialog") { shownDialogWith(main.getString(R.string.app_before_suggest_dialog_message)) }
        suggest.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // started consumes and skips every other started intent until it reaches an ACTION_VIEW,
        // which is the suggestion form.
        val next = waitFor("the suggestion form") { started(main) { it.action == Intent.ACTION_VIEW } }
        assertEquals(main.getString(R.string.app_advice_suggestion_url), next.dataString)
        // the rejection restarts the count: no review is asked for now
        waitFor("the rejection to be recorded") {
            // The flow's first value is read on each poll, so the test passes once the recorded
            // rejection has turned the request state to None.
            runBlocking { review.shouldRequestInAppReviewFlow.first() }.takeIf { it == InAppReviewRequest.None }
        }
    }

    @Test
    fun thePromoPopUpOpensTheLinkOfTheTappedButton() {
        // the promo of the remote config: a 272 x 45 banner (as tall as its button strip) from the server
        val banner = ByteArrayOutputStream().also { Bitmap.createBitmap(272, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The link is on the test server, so the opened URI can be compared exactly.
        val link = app.server.url + "promo/right"
        // The banner PNG is stored on the server and its address is used as the background. Only
        // the right button has a link, so any link that opens can only be that button's.
        remoteConfig("promoPopupSetting", """{"background":"${app.server.storeImage(banner.toByteArray())}","backgroundTapUrl":"","leftBtnTapUrl":"","rightBtnTapUrl":"$link","popupWatchPattern":1}""")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pop-up is its own activity; its intent is pulled from the main screen's started
        // queue and launched for a result.
        val promo = waitFor("the promo pop-up") { started(main) { it.component?.className == CommonDialogActivity::class.java.name } }
        ActivityScenario.launchActivityForResult<CommonDialogActivity>(promo).use { scenario ->
            scenario.onActivity { dialog ->
                val content = dialog.findViewById<View>(android.R.id.content)
                // Window coordinates of the content view make the tap absolute within the window.
                // The x offset is 68 dp, a quarter of the banner's 272 width, converted with the
                // density; at density 3 that puts the tap 204 px right of the content centre.
                val at = IntArray(2).also(content::getLocationInWindow)
                // the right half of the button strip at the pop-up's centre
                tap(content, at[0] + content.width / 2f + 68 * dialog.resources.displayMetrics.density, at[1] + content.height / 2f)
            }
            // onActivity runs on the main thread, so isFinishing is copied out through a local,
            // and the lambda yields null until it turns true.
            waitFor("the pop-up to close") { var done = false; scenario.onActivity { done = it.isFinishing }; done.takeIf { it } }
            // Robolectric leaves the result undelivered, so it is handed to the main screen by
            // hand; the main screen opens the link from it, as the next wait checks.
            shadowOf(main).receiveResult(promo, scenario.result.resultCode, scenario.result.resultData)
        }
        val opened = waitFor("the promo link") { started(main) { it.action == Intent.ACTION_VIEW } }
        assertEquals(link, opened.dataString)
    }

    @Test
    fun thePromoPopUpIsNotOpenedAgainWhenTheMainScreenIsRecreated() {
        // The controller is kept, not just the activity, so the same screen can be recreated.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // started consumes the intents it reads, so this first pop-up launch is gone before the
        // check after recreation.
        waitFor("the promo pop-up") { started(main.get()) { it.component?.className == CommonDialogActivity::class.java.name } }
        // a rotation recreates the main screen: the pop-up, already seen, stays closed
        main.recreate()
        // idle lets the recreated screen finish its start-up work before the queue is read.
        idle()
        // null means no pop-up activity was started after the recreation.
        assertNull(started(main.get()) { it.component?.className == CommonDialogActivity::class.java.name })
    }

    @Test
    fun aOncePerDayPromoSeenYesterdayShowsAgainToday() {
        remoteConfig("promoPopupSetting", """{"background":"${app.server.url}promo.png","popupWatchPattern":1}""")
        // Exactly 24 hours back, which in ordinary time always falls on the previous calendar day.
        val yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        // The pop-up's own preferences hold when it was last shown; writing them directly stands
        // for a showing one day ago.
        CommonDialogPreferences(RuntimeEnvironment.getApplication()).lastShowCommonDialogMillis = yesterday

        // The pop-up is built directly, not from the main screen, so only its own check of the
        // last showing is exercised; isFinishing is the test's sign that it declined to show.
        val promo = Robolectric.buildActivity(CommonDialogActivity::class.java).setup().get()
        assertFalse(promo.isFinishing)
    }

    /**
     * Sends a down and then an up at one point. With ACTION_DOWN as 0 and ACTION_UP as 1, their
     * event times are 0 ms and 50 ms after one timestamp. The looper runs after each event, so
     * handlers the view posts get to run.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50L * action, action, x, y, 0))
            idle()
        }
    }

    /** The app's remote-config defaults with [key] set to [value], as a fetch from the config server brings it. */
    private fun remoteConfig(key: String, value: String) {
        // Every entry of remote_config_defaults is read into a map. setDefaultsAsync replaces all
        // defaults, so passing only the one key would drop the others.
        val values = mutableMapOf<String, Any>()
        RuntimeEnvironment.getApplication().resources.getXml(R.xml.remote_config_defaults).use { xml ->
            var tag: String? = null
            // Key and value of the entry being read; both are reset once the entry's closing tag
            // is passed.
            var entry = arrayOfNulls<String>(2)
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                when (xml.eventType) {
                    XmlPullParser.START_TAG -> tag = xml.name
                    // Text is credited to the last opened tag, key or value; text under any other
                    // tag is ignored.
                    XmlPullParser.TEXT -> if (tag == "key") entry[0] = xml.text else if (tag == "value") entry[1] = xml.text
                    // Closing an entry stores its pair, with an absent value as an empty string,
                    // and starts a new pair. Any other closing tag clears tag, so whitespace
                    // between tags is never taken as a key or a value.
                    XmlPullParser.END_TAG -> if (xml.name == "entry") { values[entry[0]!!] = entry[1] ?: ""; entry = arrayOfNulls(2) } else tag = null
                }
            }
        }
        // The given key overrides its default, or is added when the XML lacks it.
        values[key] = value
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values)
    }

    /**
     * Pulls started intents off the shadow until one matches. The intents passed over are
     * consumed, and null comes back once the queue runs dry.
     */
    private fun started(activity: Activity, which: (Intent) -> Boolean): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(which)

    /**
     * The last AlertDialog in the shown list that is still showing and whose message view reads
     * exactly the given text; null until such a dialog appears.
     */
    private fun shownDialogWith(message: String): AlertDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
        }
}
