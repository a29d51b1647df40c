/*
 * Tests ForumViewModel's rules against the app's server inside AppUnderTest, plus the rankingIn
 * function. Each model gets its backend setting and two more dependencies from the app's Koin. The
 * tests keep an observer on the forum page's MediatorLiveData and start a club with
 * refreshUserRanking. They then drive paging, likes, deletes and pins, and check both the page's
 * post ids and the server's records. Teardown closes the community database before the app shuts
 * down.
 */
package com.privovio.community.page.forum

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.closeOnceOpen
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.variable.Community
import com.privovio.community.variable.forum.post.head.Author
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The club forum's rules over the stand-in server: ranks, paging, likes, and what only an author or a manager may do. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class ForumViewModelTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() {
        app.koin.get<CommunityDatabase>().closeOnceOpen()
        app.shutdown()
    }

    /**
     * fetchCount sets how many posts a page asks for, 20 unless a test passes a smaller value.
     */
    private fun model(fetchCount: Int = 20) = ForumViewModel(app.koin.get(BACKEND2_SETTING), app.koin.get(), app.koin.get(), fetchCount)

    /**
     * Returns an empty list while the page has no value yet.
     */
    private fun ForumViewModel.postIds() = getForumPageMediatorLiveData().value?.posts.orEmpty().map { it.id }

    @Test
    fun theClubsOwnChannelMakesTheOwner_aManagerASupervisor_elseAMember() {
        // A single manager, channel 501.
        val managers = GetManagerList(listOf(GetManagerList.Manager(channelId = 501)))
        // A channel equal to the club's id makes the Owner.
        assertEquals(Author.UserRanking.Owner, rankingIn(Community(7), managers, 7))
        // A channel in the manager list makes a Supervisor, and any other channel a Normal member.
        assertEquals(Author.UserRanking.Supervisor, rankingIn(Community(6), managers, 501))
        assertEquals(Author.UserRanking.Normal, rankingIn(Community(6), managers, 502))
    }

    @Test
    fun olderPostsFollowTheLastOne_withoutRepeats() {
        val model = model(fetchCount = 1)
        // A MediatorLiveData only follows its sources while it has an active observer, so one is
        // kept for the whole test.
        model.getForumPageMediatorLiveData().observeForever { }
        // This starts club 1's first page, which holds only 9002 because a page here is one post.
        model.refreshUserRanking(Community(1))
        assertEquals(listOf(9002L), waitFor("the first page") { model.postIds().takeIf { it.isNotEmpty() } })
        // Older posts are appended after the last one shown.
        model.fetchOldPosts(9002)
        assertEquals(listOf(9002L, 9001L), waitFor("the older page") { model.postIds().takeIf { it.size == 2 } })
        model.fetchOldPosts(9001)
        // Gives any late append time to land, so the check below would catch a repeat or an extra
        // post.
        Thread.sleep(300)
        waitFor("nothing older") { model.postIds().takeIf { it == listOf(9002L, 9001L) } }
        // the member is neither the channel nor a manager of it
        assertEquals(Author.UserRanking.Normal, waitFor("the rank") { model.user.author.ranking })
    }

    @Test
    fun aPostIsLikedOnce() {
        val model = model()
        model.getForumPageMediatorLiveData().observeForever { }
        model.refreshUserRanking(Community(6))
        val post = waitFor("the club's post") { model.getForumPageMediatorLiveData().value?.posts?.firstOrNull { it.id == 9007L } }
        // The like shows on the page with the count one higher than before.
        model.likePost(post)
        val liked = waitFor("the like") { model.getForumPageMediatorLiveData().value?.posts?.first { it.id == 9007L }?.takeIf { it.footer.isLiked } }
        assertEquals(post.footer.likeCount + 1, liked.footer.likeCount)
        // Liking a post already liked adds nothing on the server.
        model.likePost(liked)
        Thread.sleep(300)
        assertEquals(setOf(app.memberId), app.server.community.likes("article", 9007))
    }

    @Test
    fun onlyTheAuthorDeletes_andOnlyAManagerPins() {
        // The member's own post in club 6 joins 9007, so the page holds two posts.
        val mine = app.server.community.post(app.memberId, 6, "", "我的貼文", emptyMap())
        val model = model()
        model.getForumPageMediatorLiveData().observeForever { }
        model.refreshUserRanking(Community(6))
        val posts = waitFor("the club's posts") { model.getForumPageMediatorLiveData().value?.posts?.takeIf { it.size == 2 } }

        model.deletePost(posts.first { it.id == 9007L })
        // Post 9007 is not the member's, so deletion fails with a message and the post stays on
        // the server.
        assertTrue(waitFor("the refusal") { model.deletePostError.value }.message!!.isNotEmpty())
        assertTrue(app.server.community.articles.any { it.id == 9007L })

        model.deletePost(posts.first { it.id == mine.id })
        // The member's own post is deleted both from the page and from the server.
        assertEquals(mine.id, waitFor("the deletion") { model.deletePostSuccess.value }.id)
        assertEquals(listOf(9007L), model.postIds())
        assertTrue(app.server.community.articles.none { it.id == mine.id })

        // The member manages nothing, so pinning fails and club 6 gets no announcement.
        model.createOrUpdateAnnouncement(posts.first { it.id == 9007L })
        waitFor("the pin refusal") { model.createAnnouncementError.value }
        assertTrue(app.server.community.announcements[6L].isNullOrEmpty())
    }
}
