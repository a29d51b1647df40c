/*
 * Opens PostActivity and AskQuestionActivity straight from their createIntent factories, fills or
 * prefills their inputs and taps send. It then reads back what the StubServer's community stored.
 * Both tests wait until the activity is finishing as the sign that sending has completed. They
 * then find the new article by its content with single, so a missing or duplicated post fails.
 * tearDown stops Koin and the server the same way as the other forum tests.
 */
package com.privovio.discussblock

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.list.ForumFragment
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.ForumListType
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.stubserver.StubServer
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.article.viewitem.Reply
import com.privovio.discussblock.view.ask.AskQuestionActivity
import com.privovio.discussblock.view.image.ImageActivity
import com.privovio.discussblock.view.post.PostActivity
import com.privovio.discussblock.view.post.PostParameter
import com.privovio.discussblock.view.post.StockTagItem
import com.privovio.chipkstockholder.view.tap
import org.junit.After
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The forum's posting jobs (an article with a stock tag, a question), through their screens and the forum's Koin
 * graph, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ForumPostingJobsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val graph = ForumTestGraph(context, StubServer().start())

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun aUserPostsAnArticleWithAStockTag() {
        graph.start(asMember = true)
        // The parameter prefills the stock tag 2317 and the content, so the test types nothing
        // before posting.
        val parameter = PostParameter(listOf(StockTagItem.StockTag("2317", "鴻海")), "鴻海法說會重點整理", emptyList(), "")
        val intent = PostActivity.createIntent(context, DiscussFrom.STOCK_DETAIL, parameter)
        val controller = Robolectric.buildActivity(PostActivity::class.java, intent).setup()
        // the video input, the paste bar and the previews stay hidden until asked for
        val page = controller.get()
        for (id in listOf(R.id.video_input_editText, R.id.paste_copied_text_textView, R.id.preview1_imageView, R.id.remove_preview1_imageView, R.id.video_preview_imageView))
            // The view's resource entry name is the assertion message, so a failure names the view
            // that was shown too early.
            assertFalse(page.resources.getResourceEntryName(id), page.findViewById<View>(id).isShown)
        // Tapping the add-video area is what reveals the video input.
        tap(page.findViewById(R.id.add_video_constraintLayout))
        assertTrue(page.findViewById<View>(R.id.video_input_editText).isShown)
        tap(page.findViewById<View>(R.id.post_textView))
        // Polls rather than asserting at once, because the post request runs off the main thread
        // and the page finishes only after the server answers.
        graph.waitUntil { controller.get().isFinishing }

        val posted = graph.server.community.articles.single { it.content == "鴻海法說會重點整理" }
        // The tag picked in the parameter must reach the server as the article's only stock.
        assertEquals(listOf("2317"), posted.stocks)
        assertEquals(graph.account.memberId, posted.authorId)
        // After posting, the page starts ArticleActivity. nextStartedActivity takes that intent
        // off the shadow's queue, so it is null if nothing was started.
        val next: Intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, next.component?.className)
    }

    @Test
    fun aUserAsksAQuestion() {
        graph.start(asMember = true)
        val intent = AskQuestionActivity.createIntent(context, "2330", DiscussFrom.STOCK_DETAIL)
        val controller = Robolectric.buildActivity(AskQuestionActivity::class.java, intent).setup()
        controller.get().findViewById<EditText>(R.id.question_input_editText).setText("台積電還能追嗎？")
        tap(controller.get().findViewById<View>(R.id.create_question_textView))
        // Sending a question first raises a confirmation dialog. The question reaches the server
        // only after its positive button is pressed.
        graph.waitUntil { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        graph.waitUntil { controller.get().isFinishing }

        val question = graph.server.community.articles.single { it.content == "台積電還能追嗎？" }
        // The stored type must equal 2, the same type the question-page test uses when it seeds a
        // question.
        assertEquals(2, question.type)
        assertEquals(graph.account.memberId, question.authorId)
    }
}
