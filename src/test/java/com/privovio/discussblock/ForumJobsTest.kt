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
import org.junit.After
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

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val graph = ForumTestGraph(context, StubServer().start())

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun showForum(type: ForumListType): ForumFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ForumFragment.newInstance(DiscussFrom.STOCK_DETAIL)
        fragment.setForumListType(type)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun ForumFragment.articles(): List<Article> =
        viewModel.state.value?.forumList.orEmpty().filterIsInstance<ForumListItem.Article>().map { it.article }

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
        assertTrue(stockArticles.all { article -> article.stockTags.any { it.commKey == "2330" } })
        assertEquals(stockArticles.sortedByDescending { it.articleId }, stockArticles)
        val shown = stockForum.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.forum_content_recyclerView)
        assertEquals(stockArticles.size, shown.adapter!!.itemCount)

        val channelForum = showForum(ForumListType.Latest.Channel(1L))
        channelForum.waitLoaded()
        val channelArticles = channelForum.articles()
        assertTrue(channelArticles.isNotEmpty())
        assertTrue(channelArticles.map { it.articleId }.containsAll(listOf(9001L, 9002L)))
    }
}
