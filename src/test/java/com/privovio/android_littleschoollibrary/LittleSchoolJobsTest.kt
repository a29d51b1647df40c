/*
 * Drives the little-school map, course and unit screens end to end under Robolectric, with a
 * paused main looper. Before each test a Koin graph of the backend services and the little-school
 * module is started, and the test server is pointed at the backend setting those services read.
 * After each test both are torn down. The first test hosts the map fragment in a bare activity,
 * waits for its list to fill and clicks a course. It then builds the course activity from the
 * intent that click started, clicks a unit, and checks the unit page's HTML and next-unit button.
 * The second test seeds saved progress first and checks where the learn button leads.
 */
package com.privovio.android_littleschoollibrary

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.di.littleSchoolModule
import com.privovio.android_littleschoollibrary.ui.course.CourseActivity
import com.privovio.android_littleschoollibrary.ui.map.MapFragment
import com.privovio.android_littleschoollibrary.ui.unit.UnitActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The little school's screens (map, course, unit) through their Koin module, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LittleSchoolJobsTest {

    /**
     * Field initializers run once per test instance, so each test starts its own server before
     * setUp runs.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val server = StubServer().start()

    @Before
    fun setUp() {
        startKoin {
            androidContext(context)
            modules(backendServicesModule, littleSchoolModule)
        }
        // This has to follow startKoin, because the Setting handed to pointAt is the same object
        // the backend services read their address from.
        server.pointAt(GlobalContext.get().get<Setting>(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Polls for up to 15 seconds. Each round first runs every due main-looper task, because in
     * PAUSED mode work posted to the main thread never runs on its own. The condition is checked
     * before the deadline, so a condition met on the last round still passes. Past the deadline,
     * check throws IllegalStateException with "timed out".
     */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric never lays views out by itself, so without this the list has no child views and
     * getChildAt returns null. The fixed, exact 1080 by 4000 size leaves room for every row the
     * tests read.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun aLittleSchoolMapOpensACourseAndAUnit() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MapFragment.newInstance()).commitNow()
        // The fragment was added with commitNow, so its view, and the list inside it, is in the
        // host's content view by this point.
        val map = host.findViewById<RecyclerView>(R.id.map_recyclerView)
        // The intro course alone, then two courses of chapter 1, then chapter 2's course.
        waitUntil { map.adapter?.itemCount == 3 }
        // The intro course fills row 0 and the first chapter's title is in row 1, which is why the
        // title and the first course button are read from different children.
        map.layOut()
        assertEquals("1. 認識股市", map.getChildAt(1).findViewById<TextView>(R.id.map_title_textView).text.toString())
        val firstCourse = map.getChildAt(0).findViewById<Button>(R.id.map_courseTitle_button)
        assertEquals("投資入門", firstCourse.text.toString())
        firstCourse.performClick()
        // The intent recorded by the click is reused to build the course activity, so the course
        // shown is the one the map chose.
        val courseIntent = shadowOf(host).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, courseIntent.component?.className)

        val course = Robolectric.buildActivity(CourseActivity::class.java, courseIntent).setup().get()
        val units = course.findViewById<RecyclerView>(R.id.unit_recyclerView)
        waitUntil { (units.adapter?.itemCount ?: 0) > 1 }
        units.layOut()
        assertEquals("投資入門", units.getChildAt(0).findViewById<TextView>(R.id.title_textView).text.toString())
        // Child 0 is the course header, so the unit names come from children 1 onward; five names
        // mean six children.
        val rows = (1 until units.childCount).map { units.getChildAt(it).findViewById<TextView>(R.id.item1_name_textView).text.toString() }
        assertEquals(listOf("為何投資", "通膨與存款", "複利的力量", "開始之前", "設定目標"), rows)
        // Child 2 is the second unit, which is why the next-unit button checked below names the
        // third unit in the list.
        units.getChildAt(2).performClick()
        val unitIntent = shadowOf(course).nextStartedActivity
        assertEquals(UnitActivity::class.java.name, unitIntent.component?.className)

        val unit = Robolectric.buildActivity(UnitActivity::class.java, unitIntent).setup().get()
        val page = shadowOf(unit.findViewById<WebView>(R.id.webView))
        // lastLoadDataWithBaseURL stays null until the activity hands HTML to the WebView, so this
        // waits for the unit's content to arrive.
        waitUntil { page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("存款利率追不上物價上漲"))
        assertEquals("看下一單元：複利的力量", unit.findViewById<Button>(R.id.unit_nextUnit_button).text.toString())
    }

    @Test
    fun continueFromTheLastUnit_offersTheFirstUnfinishedUnit() {
        // Progress is saved before the activity is built, so the course screen reads it when it
        // loads. The expected button then names an unfinished unit rather than the unit after the
        // one recorded.
        LittleSchoolProgress(context).setRootLastClickUnit(101, 1015)
        val course = Robolectric.buildActivity(CourseActivity::class.java, CourseActivity.newIntent(context, 101)).setup().get()
        val units = course.findViewById<RecyclerView>(R.id.unit_recyclerView)
        waitUntil { (units.adapter?.itemCount ?: 0) > 1 }
        units.layOut()
        // The header's learn button is the one that continues from saved progress.
        units.getChildAt(0).findViewById<Button>(R.id.learn_button).performClick()

        val unit = Robolectric.buildActivity(UnitActivity::class.java, shadowOf(course).nextStartedActivity).setup().get()
        assertEquals("看未完成單元：通膨與存款", unit.findViewById<Button>(R.id.unit_nextUnit_button).text.toString())
    }
}
