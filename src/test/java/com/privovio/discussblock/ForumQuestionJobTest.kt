/*
 * Seeds a question and two answers directly into the StubServer's community, then opens
 * QuestionActivity on that question. It checks the adapter's items, the rendered rows, the rules
 * dialog and the answer input bar, in that order. The page loads from the server off the main
 * thread, so the test reads currentList only after waitUntil sees an answer item. The screen
 * qualifier gives a phone-sized window, so layOutOnPhoneScreen has real bounds to lay the rows out
 * in before visibleTexts collects them.
 */
package com.privovio.discussblock

import android.app.Application
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.view.tap
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.visibleTexts
import androidx.test.core.app.ApplicationProvider
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.question.QuestionActivity
import com.privovio.discussblock.view.question.QuestionAdapter
import com.privovio.discussblock.view.question.viewitem.AnswerArticle
import com.privovio.discussblock.view.question.viewitem.AnswerHeader
import com.privovio.discussblock.view.question.viewitem.QuestionArticle
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * The forum's question page, opened as the forum list opens it, shows the question and its answers from the stand-in server,
 * and a reader answers it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ForumQuestionJobTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val graph = ForumTestGraph(context, StubServer().start())

    @After
    fun tearDown() {
        graph.stop()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aUserOpensAQuestionWithItsAnswersAndAnswersIt() {
        graph.start(asMember = true)
        val community = graph.server.community
        // The question is posted as the signed-in member, tagged 2330, with type 2. The page must
        // show it as a QuestionArticle.
        val question = community.post(graph.account.memberId, graph.account.memberId, "", "台積電明年還會配息嗎？", mapOf("2330" to 0), type = 2)
        // Answers come from two other member ids, in this order. The content list asserted below
        // expects the same order.
        community.reply(502, question.id, "會，配息政策穩定。")
        community.reply(503, question.id, "看董事會決議。")

        val intent = QuestionActivity.createIntent(context, question.id, DiscussFrom.FORUM_PAGE)
        val activity = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.question_content_recyclerView)
        val adapter = list.adapter as QuestionAdapter
        // Waiting for an AnswerArticle rather than any item makes sure the answers have loaded,
        // not only the question.
        graph.waitUntil { adapter.currentList.any { it is AnswerArticle } }

        val items = adapter.currentList
        assertEquals(question.id, (items[0] as QuestionArticle).articleId)
        assertEquals("台積電明年還會配息嗎？", (items[0] as QuestionArticle).content)
        // The item after the question is the header. Its count must match the two seeded replies.
        assertEquals(2, (items[1] as AnswerHeader).answerCount)
        assertEquals(listOf("會，配息政策穩定。", "看董事會決議。"), items.filterIsInstance<AnswerArticle>().map { it.content })
        // and the rows show them
        layOutOnPhoneScreen(list)
        val texts = visibleTexts(list)
        // The message holds every visible text, so a failure shows what was on screen instead of
        // the missing one.
        for (text in listOf("台積電明年還會配息嗎？", "會，配息政策穩定。", "看董事會決議。")) assertTrue(texts.toString(), text in texts)

        // the rule icon shows the question rules
        tap(activity.findViewById(R.id.question_rule_imageView))
        // The cast throws if the latest dialog is not an AlertDialog, which fails the test at this
        // line.
        val rule = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(rule.isShowing)
        // The exact list fixes the order: the title, then the rules text, then the button.
        assertEquals(listOf("問答規則", activity.getString(R.string.ask_info), activity.getString(R.string.i_know)),
            visibleTexts(rule.window!!.decorView))
        tap(rule.getButton(AlertDialog.BUTTON_POSITIVE))
        // Dismissal takes effect only once the looper is idled, so the test waits instead of
        // asserting at once.
        graph.waitUntil { !rule.isShowing }

        // the answer hint lies over the input until tapped; the input bar picks a picture and sends the answer
        tap(activity.findViewById(R.id.answer_hint_constraintLayout))
        tap(activity.findViewById(R.id.pick_image_imageView))
        // Picking a picture starts an activity for a result. peek leaves that intent queued and
        // only checks that one was started.
        graph.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        activity.findViewById<EditText>(R.id.answer_input_editText).setText("應該會，現金流穩定。")
        tap(activity.findViewById(R.id.answer_question_imageView))
        // The answer counts as sent only once the server's replies to the question include its
        // text.
        graph.waitUntil { community.replies(question.id, null).any { it.content == "應該會，現金流穩定。" } }
        tap(activity.findViewById(R.id.back_imageView))
        assertTrue(activity.isFinishing)
    }
}
