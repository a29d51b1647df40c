package com.privovio.forum.core

import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.article.create.variable.Content
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.forum.core.comments.GetArticleComments
import com.privovio.forum.core.comments.Reply
import com.privovio.forum.core.groupmembers.GetGroupMembers
import com.privovio.forum.core.groupmembers.RequestJoinGroup
import com.privovio.forum.core.groups.CreateGroup
import com.privovio.forum.core.groups.GetGroup
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.repositories.groupmembers.ForumOceanGroupMemberRepository
import com.privovio.forum.core.repositories.groups.ForumOceanGroupRepository
import com.privovio.forum.core.ratings.GetMemberRatingCounters
import com.privovio.forum.core.ratings.GetMemberReview
import com.privovio.forum.core.ratings.GetMemberReviews
import com.privovio.forum.core.ratings.ReviewMember
import com.privovio.forum.core.repositories.ratings.ForumOceanRatingRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.repositories.comments.ForumOceanCommentRepository
import com.privovio.forum.core.repositories.users.ForumOceanUserRepository
import com.privovio.forum.core.users.entities.Relation
import com.privovio.stubserver.Account
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The forum library's use cases and repositories over the stand-in server: a member replies to
 * another's article and reads its comments back with their authors; a member rates another and
 * the ratings are read back with their authors; a member creates a group, another joins it and
 * the members are listed with their positions.
 */
class ForumJobsTest {

    private lateinit var server: StubServer
    private lateinit var koin: Koin
    private lateinit var setting: Setting

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin { modules(backendServicesModule) }.koin
        setting = koin.get(BACKEND2_SETTING)
        server.pointAt(setting)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private val web get() = koin.get<ForumOceanWeb>()
    private fun userRepo() = ForumOceanUserRepository(setting, koin.get<ProfileWeb>(), web, koin.get<AuthorizationWeb>())

    /** Posting needs a member with a bound phone: signs one up and puts its token in the setting. */
    private fun signInByPhone(phone: String): Account {
        server.accounts.sendSmsCode(phone)
        server.accounts.checkSmsCode(phone, server.lastSmsCode(phone)!!)
        val tokens = server.accounts.loginByPhone(phone, "x")!!
        setting.accessToken = AccessToken(tokens.accessToken)
        return tokens.account
    }

    @Test
    fun replyThenReadComments_givesTextAndAuthors() = runBlocking {
        signInByPhone("+886900000011")
        val articleId = web.createArticle(Content.Article.General(text = "2330 will rise")).getOrThrow().articleId!!

        val replier = signInByPhone("+886900000012")
        val commentRepo = ForumOceanCommentRepository(web)
        val reply = Reply(userRepo(), commentRepo).execute(articleId, "agreed", emptyList()).getOrThrow()
        assertEquals("$articleId-1", reply.id())
        assertEquals(replier.memberId, reply.author().id())
        Reply(userRepo(), commentRepo).execute(articleId, "me too", emptyList()).getOrThrow()

        val page = GetArticleComments(userRepo(), commentRepo).execute(articleId).next().getOrThrow()

        // newest first, each with its author's profile from the server
        assertEquals(listOf("me too", "agreed"), page.map { it.content() })
        assertTrue(page.all { it.author().id() == replier.memberId })
        assertEquals(server.community.profile(replier.memberId).nickname, page.first().author().nickName())
        assertEquals(Relation.NONE, page.first().author().relation())
    }

    @Test
    fun rateMember_thenReadCountersAndReviews() = runBlocking {
        val rated = server.signInGuest(setting)
        val ratingRepo = ForumOceanRatingRepository(web)
        val rater = signInByPhone("+886900000013")

        ReviewMember(ratingRepo).execute("快又準", 1, rated.memberId).getOrThrow()
        assertTrue(GetMemberReview(ratingRepo).execute(rater.memberId, rated.memberId).getOrThrow().exists())

        val counters = GetMemberRatingCounters(ratingRepo).execute(rated.memberId).getOrThrow()
        assertEquals(listOf(1, 0, 0), listOf(counters.good(), counters.normal(), counters.bad()))
        val review = GetMemberReviews(ratingRepo, GetUsers(userRepo())).execute(rated.memberId).next().getOrThrow().single()
        assertEquals("快又準", review.comment())
        assertEquals(rater.memberId, review.user().id())
    }

    @Test
    fun createGroup_joinIt_listsMembersWithPositions() = runBlocking {
        val president = signInByPhone("+886900000014")
        val groupRepo = ForumOceanGroupRepository(web, koin.get(), setting)
        val groupId = CreateGroup(groupRepo).execute("價值投資", "長期持有", reviewRequired = false).getOrThrow()

        val member = server.signInGuest(setting)
        RequestJoinGroup(ForumOceanGroupMemberRepository(userRepo(), web)).execute(groupId).getOrThrow()

        val group = GetGroup(groupRepo).execute(groupId).getOrThrow()
        assertEquals(listOf("價值投資", "長期持有"), listOf(group.name(), group.description()))
        val members = GetGroupMembers(ForumOceanGroupMemberRepository(userRepo(), web), userRepo())
            .execute(groupId).next().getOrThrow().associate { (user, position) -> user.id() to position }
        assertEquals(mapOf(president.memberId to GroupPosition.PRESIDENT, member.memberId to GroupPosition.NORMAL), members)
    }
}
