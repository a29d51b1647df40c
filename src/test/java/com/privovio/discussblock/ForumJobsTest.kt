/*
 * Shows ForumFragment inside a bare AppCompatActivity and checks its view model state against what
 * the StubServer holds. Each test first starts ForumTestGraph as a member or a guest, then shows a
 * fragment with showForum. It then polls with graph.waitUntil, because the looper is paused and
 * server answers only reach the state once the main looper is idled. The articles and waitLoaded
 * extensions read the same LiveData state the screen renders. tearDown stops Koin and the server
 * after each test, so the next test's start can call startKoin again.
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
import com.privovio.stubserver.RelatedStocks
import com.privovio.stubserver.StubServer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.view.article.ArticleActivity
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.article.viewitem.Reply
import com.privovio.chipkstockholder.view.tap
import org.junit.After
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
 * The forum jobs, through the forum's screens and Koin graph, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ForumJobsTest {

    /**
     * JUnit 4 builds a new instance for each test, so each test gets its own context lookup and a
     * fresh StubServer, started as the field is built.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val graph = ForumTestGraph(context, StubServer().start())

    @After
    fun tearDown() {
        // @After runs even when a test fails. Without stopKoin here, the next test's startKoin
        // would find Koin already started and throw.
        graph.stop()
    }

    /**
     * Returns the fragment after it has been attached. Because commitNow runs the transaction
     * synchronously, the fragment's lifecycle callbacks have run by then, but its server loads may
     * still be in flight.
     */
    private fun showForum(type: ForumListType): ForumFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ForumFragment.newInstance(DiscussFrom.STOCK_DETAIL)
        // The list type is set before the transaction, so the fragment already has it when
        // commitNow creates its view and view model.
        fragment.setForumListType(type)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Keeps only article rows, dropping other rows such as the RelatedStock card. It gives an
     * empty list while the state has no value yet.
     */
    private fun ForumFragment.articles(): List<Article> =
        viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.Article>().map { it.article }

    /**
     * Holds as soon as the state reads Finished. The caller therefore sees whichever load finished
     * last at that moment.
     */
    private fun ForumFragment.waitLoaded() = graph.waitUntil {
        viewModel.state.value?.workingState == WorkingState.Finished
    }

    @Test
    fun theForumListShowsAStocksAndAChannelsArticles() {
        graph.start(asMember = true)

        val stockForum = showForum(ForumListType.Latest.Stock("2330", "台積電", showInput = true))
        stockForum.waitLoaded()
        val stockArticles = stockForum.articles()
        assertTrue(stockArticles.isNotEmpty())
        // Each article on the 2330 list must carry a 2330 stock tag. Articles carrying other tags
        // as well still pass.
        assertTrue(stockArticles.all { article -> article.stockTags.any { it.commKey == "2330" } })
        // Comparing with a sorted copy passes only if the list already runs newest first by
        // articleId. For example, ids [9002, 9001] pass and [9001, 9002] fail.
        assertEquals(stockArticles.sortedByDescending { it.articleId }, stockArticles)
        // The stock's related stocks follow its articles as a card, the least correlated first.
        graph.waitUntil { stockForum.viewModel.state.value?.forumList.orEmpty().any { it is ForumListItem.RelatedStock } }
        val shownItems = stockForum.viewModel.state.value!!.forumList
        val related = shownItems.filterIsInstance<ForumListItem.RelatedStock>().single()
        assertEquals("2330", related.stockId)
        // Asks the server's own RelatedStocks ranking for at most 5 stocks. The sorted check below
        // fixes which four come back without depending on their rank order.
        val ranked = RelatedStocks(graph.server).related("2330", 5).map { it.first.commKey }
        assertEquals(listOf("2317", "2412", "2454", "2882"), ranked.sorted())
        // The card must show the server's ranking reversed. If the server ranks [a, b, c, d], the
        // card lists d, c, b, a.
        assertEquals(ranked.reversed(), related.relatedStocks.map { it.id })
        val shown = stockForum.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.forum_content_recyclerView)
        // The RecyclerView adapter can lag behind the view model state, so wait until it holds as
        // many rows as the state lists.
        graph.waitUntil { shown.adapter!!.itemCount == shownItems.size }

        // A second activity hosts the channel list. containsAll lets the channel hold more
        // articles than the two seeded ids.
        val channelForum = showForum(ForumListType.Latest.Channel(1L))
        channelForum.waitLoaded()
        val channelArticles = channelForum.articles()
        assertTrue(channelArticles.isNotEmpty())
        assertTrue(channelArticles.map { it.articleId }.containsAll(listOf(9001L, 9002L)))
    }

    /**
     * Returns null when no dialog has been shown yet or the latest one is not an AlertDialog. This
     * lets waitUntil poll it safely.
     */
    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun aUserLikesReportsAndBlocks() {
        graph.start(asMember = true)
        // The member's id is how the server records likes, reports and blocks, so the checks below
        // look for it there.
        val me = graph.account.memberId
        val forum = showForum(ForumListType.Latest.Stock("2330", "台積電", showInput = true))
        // The related-stock card reloads the list when it comes, and the rows then shown ask for the next page (there is
        // none): a like given before both answers would be shown on the old list.
        var shownWithCard = 0
        // Counts each finished state that includes the related-stock card. The observer is never
        // removed, so it keeps counting for the rest of the test.
        forum.viewModel.state.observeForever { if (it.workingState == WorkingState.Finished && it.forumList.any { item -> item is ForumListItem.RelatedStock }) shownWithCard++ }
        forum.waitLoaded()
        graph.waitUntil { shownWithCard >= 2 }
        val liked = forum.articles().first { it.articleId == 9001L }
        // Only the author of 9002 is blocked. Article 9001 must have a different author for the
        // like checks above to stay meaningful after the block.
        val blockedAuthor = forum.articles().first { it.articleId == 9002L }.author.channelId

        forum.viewModel.clickLike(liked.articleId)
        // Waits on the server first, then reads the list. This shows the like both reached the
        // server and was merged into the shown article.
        graph.waitUntil { me in graph.server.community.likes("article", 9001L) }
        val likedNow = forum.articles().first { it.articleId == 9001L }
        assertTrue(likedNow.isLiked)
        // The shown count rises by exactly one. For example, 3 before the like must read 4 after
        // it.
        assertEquals(liked.likeCount + 1, likedNow.likeCount)

        forum.viewModel.reportArticle(9002L, "垃圾廣告")
        graph.waitUntil { graph.server.community.reports.any { it.memberId == me && it.targetId == 9002L } }

        forum.viewModel.blockUser(blockedAuthor)
        graph.waitUntil { blockedAuthor in graph.server.community.blocked(me) }
        // The blocked author's rows leave the current list before any reload; the refresh below
        // then checks the server's fresh answer as well.
        graph.waitUntil { forum.articles().none { it.author.channelId == blockedAuthor } }
        forum.viewModel.refreshContent(skipCache = true)
        forum.waitLoaded()
        // The reload must still show other authors' articles, so an empty list cannot pass the
        // none check below.
        assertTrue(forum.articles().isNotEmpty())
        assertTrue(forum.articles().none { it.author.channelId == blockedAuthor })
    }

    @Test
    fun aGuestWhoTriesToPostIsSentToSignUp() {
        graph.start(asMember = false)
        val forum = showForum(ForumListType.Latest.Stock("2330", "台積電", showInput = true))
        forum.waitLoaded()
        // As a guest, tapping the input bar's picture icon is the posting attempt. It raises the
        // sign-up dialog instead of a picker.
        tap(forum.requireView().findViewById(R.id.pick_image_imageView))
        graph.waitUntil { latestDialog()?.isShowing == true }
        val dialog = latestDialog()!!
        assertEquals(context.getString(R.string.discuss_block_dialog_sign_up_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button reaches the graph's SpeakPermissionNoPassDialogTransition. That only
        // increments sentToBindPhone, so no real bind-phone page opens.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        graph.waitUntil { graph.sentToBindPhone == 1 }
        // Checks the server holds no article by the guest's id, so nothing was posted on the way
        // to sign-up.
        assertTrue(graph.server.community.articles.none { it.authorId == graph.account.memberId })
    }
}
