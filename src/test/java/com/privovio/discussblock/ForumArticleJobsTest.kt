/*
 * Runs the forum's article and image screens end to end under Robolectric. A Koin graph is wired
 * to a fresh local test server for each test, and the main looper is paused. Each test first
 * starts the graph as a member or as a guest, then seeds the server with articles, replies or
 * images. Next it opens the screen, and `graph.waitUntil` polls until the view model or the views
 * settle. Finally it checks both the screen and the server side. Because the looper is paused,
 * queued work runs only when a test idles it or waits through the graph.
 */
package com.privovio.discussblock

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.github.chrisbanes.photoview.PhotoView
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.tap
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.article.viewitem.Reply
import com.privovio.discussblock.view.image.ImageActivity
import com.privovio.stubserver.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * The forum's article jobs (open an article with replies and reply to it, open an image), through their screens and
 * the forum's Koin graph, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ForumArticleJobsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server.
     */
    private val graph = ForumTestGraph(context, StubServer().start())

    @After
    fun tearDown() {
        // Stops the graph so the next test can build a fresh one.
        graph.stop()
    }

    private fun openArticle(articleId: Long): ActivityController<ArticleActivity> {
        // Opens the article as if coming from stock detail.
        val intent = ArticleActivity.createIntent(context, articleId, DiscussFrom.STOCK_DETAIL)
        // `setup()` takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup()
        // The article and its replies are loaded only once the view model reports `Finished`, so
        // callers can read `items()` right away.
        graph.waitUntil { controller.get().viewModel.state.value?.workingState == WorkingState.Finished }
        return controller
    }

    /**
     * Reads the list the view model last published, or an empty list before any state exists.
     */
    private fun ArticleActivity.items() = viewModel.state.value?.articleList.orEmpty()

    @Test
    fun aUserOpensAnArticleWithRepliesAndRepliesToIt() {
        graph.start(asMember = true)
        // The reply is stored before the article opens, so the first load already includes it.
        graph.server.community.reply(502, 9001L, "同意，長期看好。")
        val activity = openArticle(9001L).get()
        val main = activity.items().first() as MainArticle
        assertEquals(9001L, main.articleId)
        // The stored reply is reflected in the main article's count.
        assertEquals(1, main.replyCount)
        assertEquals(listOf("同意，長期看好。"), activity.items().filterIsInstance<Reply>().map { it.content })
        // the reply, which has no picture, shows none
        val list = activity.findViewById<RecyclerView>(R.id.single_article_content_recyclerView)
        // A lambda rather than a value, because the rows exist only after layout and must be
        // looked up again on each poll.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.article_content_textView)?.text?.toString() == "同意，長期看好。" } }
        // Each poll lays the list out at a phone screen size before looking for the reply's row.
        graph.waitUntil { layOutOnPhoneScreen(list); rows().isNotEmpty() }
        val row = rows().single()
        assertTrue(listOf(R.id.content_image1_imageView, R.id.content_image2_imageView, R.id.content_image3_imageView)
            .none { row.findViewById<View>(it).isShown })

        // a picked picture shows above the input with its clear icon, which takes it away
        tap(activity.findViewById(R.id.pick_image_imageView))
        // The picker is launched through the pause-aware looper, so the test waits until the
        // request appears.
        graph.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // Returns a file URI as the picked image, as the picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///picked.png")))
        val preview = activity.findViewById<View>(R.id.preview_picked_image_constraintLayout)
        assertTrue(preview.isShown)
        tap(activity.findViewById(R.id.clear_pick_image_imageView))
        // The preview hides only after queued work has run, hence the wait.
        graph.waitUntil { !preview.isShown }

        activity.findViewById<EditText>(R.id.article_input_editText).setText("我也這麼認為")
        tap(activity.findViewById(R.id.reply_article_imageView))
        // Sending is asynchronous; the list is complete once it holds two replies.
        graph.waitUntil { activity.items().filterIsInstance<Reply>().size == 2 }

        val me = graph.account.memberId
        // The server must hold exactly one reply by this member, with the typed text.
        assertEquals(listOf("我也這麼認為"), graph.server.community.replies(9001L, me).filter { it.authorId == me }.map { it.content })
        val mine = activity.items().filterIsInstance<Reply>().first { it.isFromUser }
        assertEquals("我也這麼認為", mine.content)
        // The input is emptied after a successful send.
        assertEquals("", activity.findViewById<EditText>(R.id.article_input_editText).text.toString())
        tap(activity.findViewById(R.id.back_imageView))
        // The back icon finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGuestReadsAnArticleAndIsSentToSignUpOnReplying() {
        graph.start(asMember = false)
        graph.server.community.reply(502, 9001L, "同意，長期看好。")
        // A user opens the article with a tap: the device is in touch mode, so nothing takes focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val activity = openArticle(9001L).get()
        assertEquals(9001L, (activity.items().first() as MainArticle).articleId)
        assertEquals(listOf("同意，長期看好。"), activity.items().filterIsInstance<Reply>().map { it.content })
        // Opening the article alone shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Tapping the reply box asks for the keyboard; a guest gets the sign-up dialog instead, once.
        val input = activity.findViewById<EditText>(R.id.article_input_editText)
        // A finger down at 0 ms and up at 10 ms, a plain tap on the reply box.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        input.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0f, 0f, 0))
        graph.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Idling drains any further queued posts, so a second dialog would show up in the count
        // below.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(MemberPermissionTypeAction.Response.SignUpDialog, activity.viewModel.memberPermissionTypeAction.value)
        assertEquals(activity.getString(R.string.discuss_block_dialog_sign_up_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The guest's tap leaves the input without focus.
        assertFalse(input.hasFocus())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog is expected to route the guest to phone binding exactly once.
        graph.waitUntil { graph.sentToBindPhone == 1 }
    }

    @Test
    fun aUserOpensAnImage() {
        graph.start(asMember = true)
        // The image bytes are stored on the server, which returns the reference that articles then
        // carry.
        val image = graph.server.storeImage(Base64.decode(PNG, Base64.DEFAULT))
        val article = graph.server.community.post(502, 1L, "", "法說會簡報", mapOf("2330" to 0), image)
        val activity = openArticle(article.id).get()
        // The loaded main article lists exactly the stored image.
        assertEquals(listOf(image), (activity.items().first() as MainArticle).contentImage)

        val list = activity.findViewById<RecyclerView>(R.id.single_article_content_recyclerView)
        layOutOnPhoneScreen(list)
        // The article is row 0, and its first preview opens the image screen.
        list.getChildAt(0).findViewById<View>(R.id.image_preview1_imageView).performClick()
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, next.component?.className)

        // The image screen is built from the intent the article screen started, so it receives the
        // same extras.
        val imageScreen = Robolectric.buildActivity(ImageActivity::class.java, next).setup().get()
        val photo = imageScreen.findViewById<PhotoView>(R.id.content_photoView)
        // The photo loads asynchronously; the waiting ends once it has a drawable.
        graph.waitUntil { photo.drawable != null }
        // a tap on the photo (a finger down and up, confirmed once no second tap follows) hides the overlay, a second shows it
        val close = imageScreen.findViewById<View>(R.id.close_textView)
        fun tapPhoto() {
            // The tap lands at the photo's centre, in window coordinates.
            val at = IntArray(2).also { photo.getLocationInWindow(it) }
            val now = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                imageScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + photo.width / 2f, at[1] + photo.height / 2f, 0))
            // Idling through the double-tap timeout lets the gesture detector confirm a single
            // tap, since no second tap follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout().toLong()))
        }
        tapPhoto()
        assertFalse(close.isShown)
        // The second tap shows the overlay again, so the close view can be tapped.
        tapPhoto()
        tap(close)
        assertTrue(imageScreen.isFinishing)
    }

    @Test
    fun aUserWhoseStoragePermissionRequestIsInterruptedStaysOnTheImage() {
        graph.start(asMember = true)
        val image = graph.server.storeImage(Base64.decode(PNG, Base64.DEFAULT))
        val imageScreen = Robolectric.buildActivity(ImageActivity::class.java, ImageActivity.createIntent(context, image)).setup().get()
        // saving asks for the storage permission; a request that is interrupted answers with no results
        tap(imageScreen.findViewById(R.id.download_imageView))
        val request = shadowOf(imageScreen).lastRequestedPermission
        // An interrupted request returns empty permission and result arrays.
        imageScreen.onRequestPermissionsResult(request.requestCode, arrayOf(), IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // After the interrupted request, no dialog is shown and the screen stays open.
        assertFalse(imageScreen.isFinishing)
    }

    private companion object {
        /** A 1x1 PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
