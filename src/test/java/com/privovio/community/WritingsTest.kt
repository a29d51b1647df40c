/*
 * Drives the community's writing screens and their view models through AppUnderTest, whose server
 * holds notes 9001 to 9007. The list tests open a WritingFragment, wait for its seven rows, and
 * tap one. A tap either starts WritingDetailActivity with a URL that carries the note id and the
 * member's access token, or sends ACTION_WRITING_NO_AUTH until the pro flag is set. The detail
 * tests post comments, read them in CommentDialogFragment across a rotation, and check a refused
 * comment. The last two tests page the writings list and the comments directly through
 * WritingViewModel and GetCommentUseCase.
 */
package com.privovio.community

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.idle
import com.privovio.chipkstockholder.view.layOutOnPhoneScreen
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.model.usecase.getcomment.GetCommentUseCase
import com.privovio.community.page.writing.WritingFragment
import com.privovio.community.page.writing.WritingViewModel
import com.privovio.community.page.writingdetail.WritingDetailActivity
import com.privovio.community.page.writingdetail.comment.CommentDialogFragment
import com.privovio.community.page.writingdetail.data.WritingDetailBundle
import com.privovio.community.style.writing.CommunityWritingStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.integration.R
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The community's writings: the list of the stand-in server's notes (a note is a forum article), a free one opened
 * as the member, a paid one only for the plan; the writing page's comment count, a comment posted and read back in
 * the comment dialog; the list's and the comments' paging.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class WritingsTest {

    /**
     * A new app and server come with each test instance, so replies and flags set in one test
     * never reach another.
     */
    private val app = AppUnderTest()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = app.shutdown()

    /** The rows of [list] once laid out, each as the texts of [ids]. */
    private fun rows(list: RecyclerView, vararg ids: Int): List<List<String>> {
        // Laying out first makes the RecyclerView create its child rows, which are read below.
        layOutOnPhoneScreen(list)
        return (0 until list.childCount).map { i -> ids.map { list.getChildAt(i).findViewById<TextView>(it).text.toString() } }
    }

    private fun openList(): Pair<FragmentActivity, RecyclerView> {
        // app.host attaches the fragment to an activity, so requireActivity and requireView are
        // ready on return.
        val fragment = app.host(WritingFragment.newInstance(CommunityWritingStyle()))
        return fragment.requireActivity() to fragment.requireView().findViewById(R.id.writing_post_recyclerView)
    }

    @Test
    fun writingsList_showsTheServersNotes_aFreeOneOpensAsTheMember() {
        // The reply is seeded before the list opens, so the first load already sees it.
        app.server.community.reply(502, 9001, "營收真的不錯")
        val (activity, list) = openList()
        val shown = waitFor("the notes") { rows(list, R.id.writing_post_title_textView, R.id.writing_post_sourceUrl_textView).takeIf { it.size == 7 } }
        // The rows run from the newest note down to 9001 at the bottom, which row 6 opens below.
        assertEquals(listOf("大盤量能觀察", "國泰金融資餘額下降", "存股首選中華電？", "聯發科法說會重點", "鴻海殖利率試算", "外資連三日買超", "台積電月營收解讀"), shown.map { it[0] })
        // A row's second text joins the author, the publish date and the view count.
        assertEquals("長線投資人  發布於 2025/12/16  1 次觀看", shown[6][1])

        list.getChildAt(6).performClick()
        // waitFor polls until the tap has started an activity and returns that intent.
        val started = waitFor("the writing page") { shadowOf(activity).nextStartedActivity }
        assertEquals(WritingDetailActivity::class.java.name, started.component?.className)
        val url = started.getParcelableExtra<WritingDetailBundle>("writing_detail_bundle")!!.url.toHttpUrl()
        assertEquals("9001", url.queryParameter("nid"))
        // The URL's access token must authenticate on the server as the signed-in member, so the
        // page opens as that member.
        assertEquals(app.memberId, app.server.accounts.authenticate("Bearer ${url.queryParameter("accessToken")}")?.memberId)
    }

    @Test
    fun paidNote_opensOnlyForThePlan_elseTellsTheHost() {
        val received = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent.action }
        }, IntentFilter(CommunityOutEventManager.ACTION_WRITING_NO_AUTH))
        val (activity, list) = openList()
        waitFor("the notes") { rows(list, R.id.writing_post_title_textView).takeIf { it.size == 7 } }

        list.getChildAt(0).performClick() // the club's note is paid
        // Lets the broadcast sent by the tap reach the receiver before it is checked.
        idle()
        assertEquals(listOf(CommunityOutEventManager.ACTION_WRITING_NO_AUTH), received)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Turning on the pro flag in the community preferences is enough for the same row to open.
        app.koin.get<CommunitySharedPreferences>(COMMUNITY_SHARED_PREFERENCES_NAME).isProUser = true
        list.getChildAt(0).performClick()
        val started = waitFor("the writing page") { shadowOf(activity).nextStartedActivity }
        assertEquals("9007", started.getParcelableExtra<WritingDetailBundle>("writing_detail_bundle")!!.url.toHttpUrl().queryParameter("nid"))
        // The second tap sent no further broadcast; only the first refusal is recorded.
        assertEquals(1, received.size)
    }

    @Test
    fun writingPage_countsComments_postsOne_andTheDialogReadsThemBack() {
        // Seeding a reply by 502 makes the page's comment count start at 1.
        app.server.community.reply(502, 9002, "外資買超會持續嗎")
        // The member's nickname is set on the server, so the dialog can show it beside the new
        // comment.
        app.server.community.profile(app.memberId).nickname = "小明"
        val url = "https://www.notes-portal.example/notes/onlynotecontent.aspx?nid=9002"
        // setup takes the activity through to resumed, which starts its loads.
        val activity = Robolectric.buildActivity(WritingDetailActivity::class.java, WritingDetailActivity.createIntent(context, 9002, url)).setup().get()
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.content_webView)).lastLoadedUrl)
        val count = activity.findViewById<TextView>(R.id.reply_comment_count_textView)
        waitFor("the comment count") { count.text.toString().takeIf { it == "1" } }

        val edit = activity.findViewById<EditText>(R.id.reply_editText)
        edit.setText("我也這麼看")
        activity.findViewById<View>(R.id.reply_send_imageView).performClick()
        // Waits for any toast; the next line checks that it is the success message.
        waitFor("the comment posted") { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(R.string.community_comment_add_success_info), ShadowToast.getTextOfLatestToast())
        // After a success the count rises from 1 to 2 and the input is cleared.
        assertEquals("2", count.text.toString())
        assertEquals("", edit.text.toString())
        // The server keeps replies oldest first, while the dialog below lists them newest first.
        assertEquals(listOf("外資買超會持續嗎", "我也這麼看"), app.server.community.replies(9002, null).map { it.content })

        // A draft typed on the page carries into the dialog and, once edited, back to the page
        // when the dialog closes.
        edit.setText("草稿")
        activity.findViewById<View>(R.id.reply_comment_imageButton).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(CommentDialogFragment.TAG) as CommentDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.comment_recyclerView)
        val comments = waitFor("the comments") { rows(list, R.id.community_nickname_textView, R.id.community_comment_textView).takeIf { it.size == 2 } }
        // Each row pairs the author's nickname on the server with the comment text.
        assertEquals(listOf(listOf("小明", "我也這麼看"), listOf("籌碼觀察站", "外資買超會持續嗎")), comments)
        assertEquals("留言 2 則", dialog.requireView().findViewById<TextView>(R.id.community_comment_count_title_textView).text.toString())
        assertEquals("草稿", dialog.requireView().findViewById<EditText>(R.id.reply_editText).text.toString())
        dialog.requireView().findViewById<EditText>(R.id.reply_editText).setText("草稿改過")
        dialog.dismissNow()
        assertEquals("草稿改過", edit.text.toString())
    }

    @Test
    fun theCommentDialogKeepsItsCountOverARotation() {
        val url = "https://www.notes-portal.example/notes/onlynotecontent.aspx?nid=9002"
        val controller = Robolectric.buildActivity(WritingDetailActivity::class.java, WritingDetailActivity.createIntent(context, 9002, url)).setup()
        // Nothing is seeded here, so the count starts at 0.
        waitFor("the comment count") { controller.get().findViewById<TextView>(R.id.reply_comment_count_textView).text.toString().takeIf { it == "0" } }
        controller.get().findViewById<View>(R.id.reply_comment_imageButton).performClick()
        idle()
        // These helpers look the dialog up again on each call, because recreate replaces the
        // fragment instance.
        fun dialog() = controller.get().supportFragmentManager.findFragmentByTag(CommentDialogFragment.TAG) as CommentDialogFragment
        fun title() = dialog().requireView().findViewById<TextView>(R.id.community_comment_count_title_textView).text.toString()
        listOf("第一則", "第二則").forEachIndexed { i, text ->
            dialog().requireView().findViewById<EditText>(R.id.reply_editText).setText(text)
            dialog().requireView().findViewById<View>(R.id.reply_send_imageView).performClick()
            // Each post must move the title on, from 1 to 2, before the next is typed.
            waitFor<String>("the comment posted") { title().takeIf { it == "留言 ${i + 1} 則" } }
        }
        // Recreating the activity stands for a rotation; the dialog comes back with the new
        // activity.
        controller.recreate()
        idle()
        assertEquals("留言 2 則", title())
        // A comment posted after the rotation is counted too.
        dialog().requireView().findViewById<EditText>(R.id.reply_editText).setText("第三則")
        dialog().requireView().findViewById<View>(R.id.reply_send_imageView).performClick()
        waitFor("the comment posted after the rotation") { title().takeIf { it == "留言 3 則" } }
    }

    @Test
    fun commentOnAnUnknownNote_fails_andTheCountStays() {
        // Note 1 is unknown to the server, so a comment on it is refused.
        val activity = Robolectric.buildActivity(WritingDetailActivity::class.java, WritingDetailActivity.createIntent(context, 1, "https://www.notes-portal.example/notes/onlynotecontent.aspx?nid=1")).setup().get()
        val count = activity.findViewById<TextView>(R.id.reply_comment_count_textView)
        waitFor("the comment count") { count.text.toString().takeIf { it == "0" } }
        activity.findViewById<EditText>(R.id.reply_editText).setText("有人嗎")
        activity.findViewById<View>(R.id.reply_send_imageView).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(R.string.community_comment_add_failure_info), ShadowToast.getTextOfLatestToast())
        // On failure the count stays at 0 and the text stays in the box, so it can be sent again.
        assertEquals("0", count.text.toString())
        assertEquals("有人嗎", activity.findViewById<EditText>(R.id.reply_editText).text.toString())
    }

    @Test
    fun writingsPaging_aPageFromANoteKeepsTheList_andNoteZeroStartsOver() {
        // The model is built directly, with its two dependencies from Koin.
        val model = WritingViewModel(app.koin.get(), app.koin.get())
        // Asks for the page after note from and waits until posts are shown and loading has
        // stopped, then returns their ids.
        fun fetch(from: Long): List<Long> {
            model.fetchWritingPost(from)
            return waitFor("a page") { model.showPosts.value?.takeIf { model.isLoading.value == false } }.map { it.id }
        }
        // From 9005 on an empty list, only the older notes 9004 down to 9001 are shown.
        assertEquals(listOf(9004L, 9003L, 9002L, 9001L), fetch(9005))
        // Note 0 starts over, showing all seven notes newest first.
        assertEquals((9007L downTo 9001L).toList(), fetch(0))
        // After a page from 9003 the shown list is still the same seven notes, with 9002 and 9001
        // not repeated.
        assertEquals((9007L downTo 9001L).toList(), fetch(9003))
    }

    @Test
    fun commentPaging_fillsPagesOfTwenty_newestFirst_untilTheLast() = runBlocking {
        // Twenty-five replies by 501 on note 9003, their ids kept in posting order.
        val ids = (1..25).map { app.server.community.reply(501, 9003, "留言$it")!!.id }
        val useCase = app.koin.get<GetCommentUseCase>()
        val first = useCase.loadFirstPage(9003).getOrThrow()
        // Pages hold 20, newest first: the first page is the last 20 posted ids, reversed.
        assertEquals(ids.takeLast(20).reversed(), first.map { it.id })
        assertEquals("長線投資人", first[0].nickname)
        assertTrue(!useCase.isLastPage())
        // The second page holds the 5 oldest, newest first; a further call returns an empty page
        // and marks the last page.
        assertEquals(ids.take(5).reversed(), useCase.loadNextPage().getOrThrow().map { it.id })
        assertEquals(emptyList<Long>(), useCase.loadNextPage().getOrThrow().map { it.id })
        assertTrue(useCase.isLastPage())
    }
}
