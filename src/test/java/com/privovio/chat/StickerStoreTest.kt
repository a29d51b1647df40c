/*
 * Exercises the sticker store from both ends. The UI side is StickerMainActivity and
 * StickerDetailActivity; the data side is StickerModel resolved from Koin, with the backend
 * Setting redirected to a StubServer before anything loads. The UI tests build an activity and
 * then use waitUntil, which idles the main looper between checks, until lists or buttons reflect
 * the server's answers. They then compare texts, results and the server's request count. The last
 * test drives StickerModel and StickerMainViewModel directly inside runBlocking, to show that the
 * show list changes only when save is called. Koin must be started with the Android context before
 * the Setting can be fetched and pointed at the server.
 */
package com.privovio.chat

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chat.di.chatModule
import com.privovio.chat.stickers.model.StickerFolder
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.stickers.view.StickerMainActivity
import com.privovio.chat.stickers.view.detail.StickerDetailActivity
import com.privovio.chat.stickers.view.main.StickerMain
import com.privovio.chat.stickers.view.main.StickerMainViewModel
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sticker store: the folder list and a folder's page from the stand-in server, downloads, the show list's edits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickerStoreTest {

    private lateinit var server: StubServer
    /**
     * Kept so that tests can fetch StickerModel and Setting from the same graph the activities
     * resolve from.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(backendServicesModule, chatModule)
        }.koin
        // Must run after startKoin and before any activity or model call, or their requests would
        // not reach this server.
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * A Boolean form of polling: idle the main looper, check, sleep 20 ms. After timeoutMs (30 s
     * by default) it throws AssertionError, so a stuck screen fails the test with a message
     * instead of hanging.
     */
    private fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $timeoutMs ms")
    }

    /**
     * Lays the list out before reading it, so the rows reflect the adapter's current data. Only
     * attached child rows are read, not every adapter item.
     */
    private fun names(list: RecyclerView): List<String> {
        layOutOnPhoneScreen(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chat_sticker_folder_name_textView).text.toString() }
    }

    @Test
    fun store_listsTheServersFolders_downloadAllFinishesThem() {
        val activity = Robolectric.buildActivity(StickerMainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.chat_sticker_stickers_recyclerView)
        // Three bound names means every folder from the server has arrived; the exact names and
        // their order are checked next.
        waitUntil { names(list).size == 3 }
        assertEquals(listOf("招財貓", "股市小熊", "開盤狗"), names(list))

        val all = activity.findViewById<Button>(R.id.chat_sticker_download_all_button)
        assertTrue(all.isEnabled)
        all.performClick()
        // The button turning disabled signals that all downloads finished; its text then switches
        // to the finish string.
        waitUntil { !all.isEnabled }
        assertEquals(activity.getString(R.string.chat_sticker_download_all_finish), all.text.toString())
        // stickerRequests counts the sticker downloads the server answered. Downloading all three
        // folders is expected to take exactly 20.
        assertEquals(20L, server.chat.stickerRequests.get())
        // The ids are sorted because the test does not fix the download order, only that every
        // folder joined the show list.
        assertEquals(listOf(1, 2, 3), koin.get<StickerModel>().getShowList().sorted())
    }

    @Test
    fun folderPage_showsTheFolder_downloadReportsAChangeOnBack() {
        val intent = StickerDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), 3)
        val controller = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val name = activity.findViewById<TextView>(R.id.chat_sticker_detail_folder_name_textView)
        // The name starts empty and is filled only once the folder page has loaded, so a non-empty
        // name marks the end of the load.
        waitUntil { name.text.isNotEmpty() }
        assertEquals("開盤狗", name.text.toString())
        assertEquals("開盤狗：4 張貼圖", activity.findViewById<TextView>(R.id.chat_sticker_detail_folder_description_textView).text.toString())
        val grid = activity.findViewById<RecyclerView>(R.id.chat_sticker_detail_stickers_recyclerView)
        // itemCount is read from the adapter, not from child views, so no layout pass is needed;
        // folder 3 is expected to hold 4 stickers.
        waitUntil { grid.adapter?.itemCount == 4 }

        val button = activity.findViewById<Button>(R.id.chat_sticker_detail_download_single_button)
        button.performClick()
        // The finished state is a visible but disabled button; its text is then the
        // single-download finish string.
        waitUntil { button.visibility == View.VISIBLE && !button.isEnabled }
        assertEquals(activity.getString(R.string.chat_sticker_download_single_detail_finish), button.text.toString())

        // A back press after a download answers RESULT_OK to the caller. The next test shows that
        // back without a download answers RESULT_CANCELED.
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun folderPage_backWithoutDownload_reportsNoChange() {
        val intent = StickerDetailActivity.createIntent(ApplicationProvider.getApplicationContext(), 1)
        val activity = Robolectric.buildActivity(StickerDetailActivity::class.java, intent).setup().get()
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun showList_editsAreKeptOnlyWhenSaved() = runBlocking {
        val model = koin.get<StickerModel>()
        // Folders are fetched first; getOrThrow turns a failed fetch into an exception here rather
        // than a later mismatch.
        model.getFolders().getOrThrow()
        assertTrue(model.download(3))
        assertTrue(model.download(1))
        // The show list keeps download order, 3 then 1, not id order.
        assertEquals(listOf(3, 1), model.getShowList())
        val states = model.getCachedFolders().associate { it.folderId to it.downloadState }
        // Complete(true) marks a downloaded folder that was added to the show list; folder 2 was
        // never downloaded, so it stays None.
        assertEquals(StickerFolder.DownloadState.Complete(true), states[3])
        assertEquals(StickerFolder.DownloadState.None, states[2])

        // Built directly on the model, so its edits reach the same show list the assertions read.
        val viewModel = StickerMainViewModel(model)
        waitUntil { viewModel.stickers.value?.size == 3 }
        // Entering edit mode and moving an item sets hasChanged. Toggling edit mode off without
        // save still leaves the model at [3, 1].
        viewModel.toggleEditMode()
        assertEquals(listOf(3, 1), viewModel.stickers.value!!.map(StickerMain::folderId))
        viewModel.move(0, 1)
        assertEquals(true, viewModel.hasChanged.value)
        viewModel.toggleEditMode()
        assertEquals(listOf(3, 1), model.getShowList())

        // The second round makes the same move and then saves, which writes [1, 3] to the model.
        viewModel.toggleEditMode()
        viewModel.move(0, 1)
        viewModel.save()
        assertEquals(listOf(1, 3), model.getShowList())
        // remove(3) followed by save leaves [1]. Folder 3 still appears in stickers, but its state
        // no longer reads as Complete with hasAddToShowList.
        viewModel.remove(3)
        viewModel.save()
        viewModel.toggleEditMode()
        assertEquals(listOf(1), model.getShowList())
        assertFalse(viewModel.stickers.value!!.first { it.folderId == 3 }.downloadState.let { it is StickerMain.DownloadState.Complete && it.hasAddToShowList })
    }
}
