/*
 * Drives the forum repositories end to end against a StubServer that each test starts fresh, with
 * the Koin-provided Setting pointed at it. Members sign in through the server's phone flow, and
 * signing in overwrites the access token on the one shared Setting, so every repository call
 * afterwards acts as the member who signed in last. Repositories are built anew per call from that
 * Setting and the Koin ForumOceanWeb. The cached test moves the ArticleCache's clock by hand
 * through a local variable.
 */
package com.privovio.forum.core.repositories

import com.google.gson.Gson
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.ContentDeletedException
import com.privovio.forum.core.FailureException
import com.privovio.forum.core.NoSpacePermissionException
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.reactions.entities.ReactionType
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.CachedArticleRepository
import com.privovio.forum.core.repositories.articles.ForumOceanArticleRepository
import com.privovio.forum.core.repositories.comments.CachedCommentRepository
import com.privovio.forum.core.repositories.comments.ForumOceanCommentRepository
import com.privovio.forum.core.repositories.commodities.DtnoCommodityRepository
import com.privovio.forum.core.repositories.reactions.CachedReactionRepository
import com.privovio.forum.core.repositories.reactions.ForumOceanReactionRepository
import com.privovio.forum.core.repositories.spaces.ForumOceanSpaceRepository
import com.privovio.forum.core.spaces.entities.Board
import com.privovio.forum.core.spaces.entities.JoinType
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
 * The forum repositories' rules over the stand-in server: the cached article is served until it
 * expires and takes the member's own comment, reaction and collection at once; the forum's
 * failures come back as the forum's exceptions; an id outside any space reads as no space.
 */
class ForumRepositoryRulesTest {

    /**
     * Started anew before each test and shut down after it.
     */
    private lateinit var server: StubServer
    private lateinit var koin: Koin
    private lateinit var setting: Setting

    @Before
    fun setUp() {
        server = StubServer().start()
        // setting is read from this Koin graph, so Koin must start before the server can be
        // pointed at it.
        koin = startKoin { modules(backendServicesModule) }.koin
        setting = koin.get(BACKEND2_SETTING)
        // Must follow startKoin, because pointAt needs the Setting that Koin supplies.
        server.pointAt(setting)
    }

    @After
    fun tearDown() {
        // Koin is global, so it is stopped after each test or the next test's startKoin would find
        // it already running.
        stopKoin()
        server.shutdown()
    }

    /**
     * A getter, so each use resolves from the current test's Koin.
     */
    private val web get() = koin.get<ForumOceanWeb>()
    /**
     * A new repository per call. It reads the shared Setting, so it acts as whoever signed in
     * last.
     */
    private fun articleRepo() = ForumOceanArticleRepository(setting, web, DtnoCommodityRepository(Gson(), koin.get()))

    /**
     * Sends a code, confirms the code last sent to that number, then logs in with the password
     * "x". The !! turns a missing code or a refused login into a test failure. The token is
     * written onto the shared Setting, so later requests act as this member.
     */
    private fun signInByPhone(phone: String): Account {
        server.accounts.sendSmsCode(phone)
        server.accounts.checkSmsCode(phone, server.lastSmsCode(phone)!!)
        val tokens = server.accounts.loginByPhone(phone, "x")!!
        setting.accessToken = AccessToken(tokens.accessToken)
        return tokens.account
    }

    @Test
    fun cachedArticle_servedUntilExpired_andTakesOwnChangesAtOnce() = runBlocking {
        signInByPhone("+886900000031")
        // Member 31 writes the article, so member 32, who reads it through the cache, is not its
        // author.
        val id = articleRepo().create("", "watch 2603", emptyList(), emptyList(), ConstOpenGraph()).getOrThrow()

        var now = 0L
        // Entries live for 1_000 on a clock that returns now, so the test moves time by assigning
        // to now.
        val cache = ArticleCache(1_000) { now }
        val me = signInByPhone("+886900000032")
        val cached = CachedArticleRepository(1, me.memberId, cache, articleRepo(), 1_000)
        // This read at now = 0 fills the cache with a copy that has zero comments.
        assertEquals(0, cached.getSingleArticle(id).getOrThrow().commentCount())

        // a comment made elsewhere shows only once the cached copy expires
        ForumOceanCommentRepository(web).create(id, "first", emptyList()).getOrThrow()
        // Still zero: at now = 0 the entry is younger than 1_000.
        assertEquals(0, cached.getSingleArticle(id).getOrThrow().commentCount())
        now = 1_001
        // At 1_001 the entry made at 0 is older than 1_000, so this read fetches again and sees
        // the comment.
        assertEquals(1, cached.getSingleArticle(id).getOrThrow().commentCount())

        // the member's own comment, reaction and collection change the cached copy without asking again
        val commentId = CachedCommentRepository(cache, ForumOceanCommentRepository(web)).create(id, "second", emptyList()).getOrThrow()
        // The comment above and this reaction go through the cache wrappers, so the cached copy is
        // updated in place rather than refetched.
        CachedReactionRepository(ForumOceanReactionRepository(web), cache).createReaction(id.toString(), ReactionType.LIKE).getOrThrow()
        cached.collectArticle(id).getOrThrow()
        val article = cached.getSingleArticle(id).getOrThrow()
        assertEquals(2, article.commentCount())
        // The comment id ends in "-N", and N is expected among the member's comment indexes.
        assertTrue(commentId.substringAfterLast('-').toInt() in article.myCommentIndexes())
        assertEquals(ReactionType.LIKE, article.myReaction())
        assertEquals(mapOf(ReactionType.LIKE to 1), article.reactions())
        assertTrue(article.isCollected())
        assertEquals(1, article.collectedCount())
        // and the server agrees once the copy expires
        now = 3_000
        val fresh = cached.getSingleArticle(id).getOrThrow()
        // Counts in order: comments, reactions, collections.
        assertEquals(listOf(2, 1, 1), listOf(fresh.commentCount(), fresh.reactionCount(), fresh.collectedCount()))
    }

    @Test
    fun forumFailures_comeBackAsTheForumsExceptions() = runBlocking {
        signInByPhone("+886900000033")
        val id = articleRepo().create("", "to be removed", emptyList(), emptyList(), ConstOpenGraph()).getOrThrow()
        // Switches to another member, who does not own the article.
        signInByPhone("+886900000034")
        // someone else's article cannot be deleted: the forum's refusal with its HTTP code
        assertEquals(403, (articleRepo().delete(id).exceptionOrNull() as FailureException).code)

        // Back to the author, whose delete succeeds.
        signInByPhone("+886900000033")
        articleRepo().delete(id).getOrThrow()
        assertTrue(articleRepo().getSingleArticle(id).exceptionOrNull() is ContentDeletedException)

        // a private club's board article is refused to an outsider as a space permission
        val spaces = ForumOceanSpaceRepository(web, setting, DtnoCommodityRepository(Gson(), koin.get()))
        // Made by member 33, the member signed in at this point, as a private space.
        val spaceId = spaces.createSpace("Insiders", null, null, JoinType.PRIVATE).getOrThrow()
        val boardId = spaces.createBoard(spaceId, false, "Notes", emptyList()).getOrThrow()
        val boardArticle = articleRepo().createSpaceArticle(boardId, "", "members only", emptyList(), emptyList(), ConstOpenGraph()).getOrThrow()
        // Member 34 never joined the space.
        signInByPhone("+886900000034")
        assertTrue(articleRepo().getSingleArticle(boardArticle).exceptionOrNull() is NoSpacePermissionException)
    }

    @Test
    fun idOutsideAnySpace_readsAsNoSpace_withoutAskingTheForum() = runBlocking {
        // The space reads are made with a guest token.
        server.signInGuest(setting)
        val spaces = ForumOceanSpaceRepository(web, setting, DtnoCommodityRepository(Gson(), koin.get()))
        // Board -1 belongs to no space. It comes back with id and space id 0 and the default type.
        val board = spaces.getBoard(-1).getOrThrow()
        assertEquals(listOf(0L, 0L), listOf(board.id(), board.spaceId()))
        assertEquals(Board.Type.DEFAULT, board.type())
        // Space 0 reads as a space with an empty name, and space 0 has no boards.
        assertEquals("", spaces.getSpace(board.spaceId()).getOrThrow().name())
        assertEquals(emptyList<Any>(), spaces.getBoards(0).getOrThrow())
    }
}
