/*
 * Renders the community's video list in a plain FragmentActivity, backed by Koin and a StubServer
 * that is reset for each test. open hosts a VideoFragment for one VideoSource. titles polls the
 * main looper and lays out the RecyclerView until the expected rows all show their titles. A tap
 * on a free video starts VideoDetailActivity with the title as an extra. A tap on a paid video,
 * for a guest without the plan, starts nothing and sends the ACTION_VIDEO_NO_AUTH local broadcast
 * instead.
 */
package com.privovio.community

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.community.di.communityModule
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.page.video.VideoFragment
import com.privovio.community.page.video.VideoSource
import com.privovio.community.page.videodetail.VideoDetailActivity
import com.privovio.community.style.video.CommunityVideoStyle
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The community's video list: the stand-in server's videos of one charge type; a tap opens a video the member may watch, else tells the host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoListTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // The server starts first, then Koin, whose Setting the server is pointed at; the guest
        // signs in last.
        server = StubServer().start()
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(backendServicesModule, communityModule)
        }.koin
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        server.signInGuest(koin.get(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        // Stopping Koin lets the next test's startKoin run again.
        stopKoin()
        server.shutdown()
    }

    /**
     * Hosts a VideoFragment for source in a freshly resumed activity and returns the activity
     * together with its list.
     */
    private fun open(source: VideoSource): Pair<FragmentActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, VideoFragment.newInstance(source, CommunityVideoStyle(), videoId = 0))
            .commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.video_post_recyclerView)
        return activity to list
    }

    /**
     * Polls for up to 20 seconds. Each round runs pending main-looper work so loaded data reaches
     * the adapter, then lays the list out so rows exist. It returns as soon as exactly expected
     * rows have non-empty titles. After the deadline it returns whatever was last seen, so the
     * caller's assertEquals shows the actual rows.
     */
    private fun titles(list: RecyclerView, expected: Int): List<String> {
        val deadline = System.currentTimeMillis() + 20_000
        var rows = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            layOutOnPhoneScreen(list)
            rows = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.video_title_textView)?.text?.toString() }
            // Rows can be bound before their text is set, so an empty title counts as not ready
            // yet.
            if (rows.size == expected && rows.none { it.isEmpty() }) return rows
            Thread.sleep(20)
        }
        return rows
    }

    @Test
    fun freeVideos_listed_aTapOpensTheVideo() {
        val (activity, list) = open(VideoSource.Free)
        assertEquals(listOf("盤後解析：三大法人動向", "盤前重點：半導體族群展望"), titles(list, 2))

        // Row 1 is the second title, so its title is expected in the started intent.
        list.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started.component?.className)
        assertEquals("盤前重點：半導體族群展望", started.getStringExtra("title"))
    }

    @Test
    fun paidVideo_withoutThePlan_tellsTheHostInsteadOfOpening() {
        val received = mutableListOf<String?>()
        // The receiver is registered before the list opens, so no broadcast can be sent before it
        // listens.
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent.action }
        }, IntentFilter(CommunityOutEventManager.ACTION_VIDEO_NO_AUTH))

        val (activity, list) = open(VideoSource.Paid)
        assertEquals(listOf("存股講堂：殖利率與填息", "籌碼教室：看懂集保大戶比率"), titles(list, 2))
        list.getChildAt(0).performClick()
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver's list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // A paid video without the plan must start no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(CommunityOutEventManager.ACTION_VIDEO_NO_AUTH), received)
    }
}
