/*
 * Runs the club forum's screens against the app's server inside AppUnderTest. openClub hosts a
 * ClubHost, names the club on its CommunityMainViewModel, and then adds a ForumFragment into the
 * host's container. The membership tests check whether the club's posts or the join view is shown.
 * The other two tests drive NewPostActivity and PostDetailActivity directly. They check what
 * reaches the server, the result the activity returns, and that the reply box is cleared. Teardown
 * closes the community database before the app shuts down.
 */
package com.privovio.community.page.forum

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.closeOnceOpen
import com.privovio.chipkstockholder.view.idle
import com.privovio.chipkstockholder.view.tap
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.community.di.COMMUNITY_MAIN_VIEWMODEL
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.page.postdetail.PostDetailActivity
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.newpost.CommunityNewPostStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.Community
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.integration.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The club forum's screens over the stand-in server: the club's posts, a new post, a post's page with its replies. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class ClubForumScreensTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() {
        // The Room database from Koin is closed before the app and its server shut down.
        app.koin.get<CommunityDatabase>().closeOnceOpen()
        app.shutdown()
    }

    /** The community main page's place: it holds the forum tab and names the club shown. */
    class ClubHost : Fragment() {
        /**
         * The FrameLayout gets a generated id, so openClub can add the forum into it by that id.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    private fun openClub(club: Community): ForumFragment {
        val host = app.host(ClubHost())
        // The club is named on the host's view model before the forum is added.
        host.getViewModel<CommunityMainViewModel>(qualifier = COMMUNITY_MAIN_VIEWMODEL).showCommunity(club)
        val forum = ForumFragment.newInstance(ForumPageSelect(), CommunityForumStyle(), CommunityNewPostStyle())
        host.childFragmentManager.beginTransaction().add(host.requireView().id, forum).commitNow()
        return forum
    }

    @Test
    fun aClubMemberSeesTheClubsPosts() {
        // Following club 6 makes the member one of the club, so its posts are shown.
        app.server.community.follow(app.memberId, 6, true)
        val forum = openClub(Community(6, "大盤閒聊"))
        waitFor("the club's post") { visibleTexts(forum.requireView()).firstOrNull { it.startsWith("成交量溫和放大") } }
        assertTrue(visibleTexts(forum.requireView()).contains("長線投資人"))
        assertEquals(View.GONE, forum.requireView().findViewById<View>(R.id.no_join_nestedScrollView).visibility)
    }

    @Test
    fun someoneOutsideTheClubIsShownTheWayIn() {
        // Without a follow, the member is outside the club.
        val forum = openClub(Community(6, "大盤閒聊"))
        waitFor("the way in") {
            forum.requireView().findViewById<View>(R.id.no_join_nestedScrollView).takeIf { it.visibility == View.VISIBLE }
        }
        // The post list is hidden while the join view shows.
        assertEquals(View.GONE, forum.requireView().findViewById<View>(R.id.forum_post_swipeRefreshLayout).visibility)
    }

    @Test
    fun aNewPostIsSentAndHandedBackToTheForum() {
        // Only a non-guest may post, so the member is made one first.
        app.server.accounts.account(app.memberId)!!.isGuest = false
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val controller = Robolectric.buildActivity(
            NewPostActivity::class.java, NewPostActivity.createIntent(context, CommunityNewPostStyle())
        ).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.newPost_text_content_editText).setText("今天加碼了一張")
        tap(activity.findViewById<View>(R.id.send_touch_button))

        // The page finishes itself once the post is sent.
        waitFor("the page to close") { activity.takeIf { it.isFinishing } }
        // single fails unless exactly one article on the server has this text.
        val article = app.server.community.articles.single { it.content == "今天加碼了一張" }
        assertEquals(app.memberId, article.authorId)
        // RESULT_OK is how the post is handed back to the forum.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aPostsPageShowsItsRepliesAndSendsOne() {
        // A reply by 502 is seeded, so the page has one to show.
        app.server.community.reply(502, 9007, "季線附近有撐")
        // Only the id is meaningful here; the post's text seen below is loaded from the server for
        // article 9007.
        val post = ForumPost(
            id = 9007, dateOfUpdate = java.util.Calendar.getInstance(), dateOfPublish = java.util.Calendar.getInstance(),
            header = com.privovio.community.variable.forum.post.head.PostHeader(),
            message = com.privovio.community.variable.forum.post.message.PostMessage(),
            footer = com.privovio.community.variable.forum.post.foot.PostFooter()
        )
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = PostDetailActivity.createIntent(context, post, Community(6), ForumPostDetailStyle(), ShowUserRanking(), false)
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()

        waitFor("the post and its reply") {
            visibleTexts(activity).takeIf { it.any { t -> t.startsWith("成交量溫和放大") } && it.contains("季線附近有撐") }
        }
        activity.findViewById<EditText>(R.id.reply_editText).setText("同意，量縮再看")
        tap(activity.findViewById<View>(R.id.reply_send_imageView))
        waitFor("the new reply") { visibleTexts(activity).takeIf { it.contains("同意，量縮再看") } }
        // The reply on the server has the member as its author.
        assertEquals(listOf(app.memberId), app.server.community.replies.filter { it.content == "同意，量縮再看" }.map { it.authorId })
        // Pending main-looper work runs before the cleared input is checked.
        idle()
        assertEquals("", activity.findViewById<EditText>(R.id.reply_editText).text.toString())
    }
}
