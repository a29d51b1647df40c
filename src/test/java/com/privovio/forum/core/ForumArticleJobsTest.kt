/*
 * Runs forum use cases and repositories end to end against a StubServer and a Koin container, both
 * rebuilt for each test. The container supplies the backend web services and the one Setting the
 * server is pointed at. signInByPhone and the server's guest sign-in both write an access token
 * into that Setting, and the tests rely on the last sign-in deciding which member later calls act
 * for. Repositories and use cases are built fresh at each use from the same container, and the
 * factory tests take theirs from RepositoryFactoryImpl instead.
 */
package com.privovio.forum.core

import com.google.gson.Gson
import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.forum.core.articles.CreateArticle
import com.privovio.forum.core.articles.CreateSpaceBoardArticle
import com.privovio.forum.core.articles.GetArticle
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ConstStockTag
import com.privovio.forum.core.comments.Reply
import com.privovio.forum.core.donations.DonateArticle
import com.privovio.forum.core.donations.GetDonations
import com.privovio.forum.core.notices.IsNoticeSettingEnabled
import com.privovio.forum.core.notices.SetNoticeRead
import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.pagination.notice.DTONoticePagination
import com.privovio.forum.core.repositories.RepositoryFactoryImpl
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.repositories.articles.ForumOceanArticleRepository
import com.privovio.forum.core.repositories.comments.ForumOceanCommentRepository
import com.privovio.forum.core.repositories.commodities.DtnoCommodityRepository
import com.privovio.forum.core.repositories.officialusers.ForumOceanOfficialUserRepository
import com.privovio.forum.core.repositories.paginations.DTOBoardArticlePagination
import com.privovio.forum.core.repositories.spaces.ForumOceanSpaceRepository
import com.privovio.forum.core.repositories.users.ForumOceanUserRepository
import com.privovio.forum.core.spaces.CreateBoard
import com.privovio.forum.core.spaces.CreateSpace
import com.privovio.forum.core.spaces.GetBoard
import com.privovio.forum.core.spaces.GetBoardArticles
import com.privovio.forum.core.spaces.GetSpace
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.spaces.entities.Role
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
import org.koin.dsl.module

/**
 * The forum library's article jobs over the stand-in server: a member posts an article tagging a
 * stock and reads it back with its author, the stock's name and the comments it got; the stock's
 * feed lists the seeded articles that tag it; a club president opens a board and the board's
 * articles are listed with their board and space; through the repository factory, a member
 * donates to an article and the donors are listed, and a reply shows in the author's notices
 * until he reads it.
 */
class ForumArticleJobsTest {

    /**
     * A new server is started in setUp and shut down in tearDown, so no test sees accounts or
     * posts left by another.
     */
    private lateinit var server: StubServer
    private lateinit var koin: Koin
    /**
     * This is the container's Setting instance, handed to every repository built below;
     * signInByPhone overwrites its accessToken.
     */
    private lateinit var setting: Setting

    @Before
    fun setUp() {
        server = StubServer().start()
        // the host gives the repository factory an unqualified Gson (its core module's single<Gson>)
        koin = startKoin { modules(backendServicesModule, module { single { Gson() } }) }.koin
        // The Setting is taken from the container before pointAt gets it, so the services resolved
        // later from the same container use the Setting that was aimed at this server.
        setting = koin.get(BACKEND2_SETTING)
        server.pointAt(setting)
    }

    @After
    fun tearDown() {
        // The global Koin context is stopped before the server, and it must be stopped at all
        // because startKoin in the next test's setUp throws if a context is still running.
        stopKoin()
        server.shutdown()
    }

    /**
     * This is a getter, not a stored field, so each use resolves ForumOceanWeb from the container
     * of the current test.
     */
    private val web get() = koin.get<ForumOceanWeb>()
    private fun userRepo() = ForumOceanUserRepository(setting, koin.get<ProfileWeb>(), web, koin.get<AuthorizationWeb>())
    /**
     * It gets a new Gson, and its second argument is resolved from the container by type.
     */
    private fun commodityRepo() = DtnoCommodityRepository(Gson(), koin.get())
    private fun articleRepo() = ForumOceanArticleRepository(setting, web, commodityRepo())
    private fun spaceRepo() = ForumOceanSpaceRepository(web, setting, commodityRepo())

    /**
     * This runs the server's SMS flow: it requests a code, confirms it with the code the server
     * recorded for that phone, and logs in with password "x". Each !! fails the test at once if no
     * code was recorded or the login is refused. The new token replaces whatever the shared
     * Setting held before.
     */
    private fun signInByPhone(phone: String): Account {
        server.accounts.sendSmsCode(phone)
        server.accounts.checkSmsCode(phone, server.lastSmsCode(phone)!!)
        val tokens = server.accounts.loginByPhone(phone, "x")!!
        setting.accessToken = AccessToken(tokens.accessToken)
        return tokens.account
    }

    /**
     * The read use case is built with the same six dependencies that CreateArticle takes below.
     */
    private fun getArticle() = GetArticle(userRepo(), ForumOceanOfficialUserRepository(web), articleRepo(), commodityRepo(), spaceRepo(), GetSpace(spaceRepo()))

    @Test
    fun postArticle_thenReadItWithAuthorStockNameAndComments() = runBlocking {
        val author = signInByPhone("+886900000021")
        // The tag list names 2330 twice, so the assertions below can check that the created
        // article carries it only once.
        val created = CreateArticle(userRepo(), ForumOceanOfficialUserRepository(web), articleRepo(), commodityRepo(), spaceRepo(), GetSpace(spaceRepo()))
            .execute(content = "2330 breaks out", title = "TSMC", tags = listOf(ConstStockTag("2330"), ConstStockTag("2330")))
            .getOrThrow()

        assertEquals(Article.Type.NORMAL, created.type())
        assertEquals(author.memberId, created.author().id())
        // The author's nickname is expected to come from the server's community profile for that
        // member id.
        assertEquals(server.community.profile(author.memberId).nickname, created.author().nickName())
        // the repeated tag was sent once, and the stock is named from the market data
        assertEquals(listOf("2330"), created.stockTags().map { it.id() })
        assertEquals(server.data.commodity("2330")!!.name, created.stockTags().single().name())

        // A second member signs in, so the reply below comes from someone other than the author
        // and the author's token is no longer in the Setting.
        signInByPhone("+886900000022")
        Reply(userRepo(), ForumOceanCommentRepository(web)).execute(created.id(), "agreed", emptyList()).getOrThrow()

        // The article is read again after the reply, so a commentCount of 1 shows that the read
        // picks up comments made after the article was created.
        val read = getArticle().execute(created.id()).getOrThrow()
        assertEquals("TSMC", read.title())
        assertEquals("2330 breaks out", read.content())
        assertEquals(1, read.commentCount())
        assertEquals(author.memberId, read.author().id())
    }

    @Test
    fun stockFeed_listsTheArticlesTaggingTheStock() = runBlocking {
        // A guest token is enough to read a stock feed.
        server.signInGuest(setting)
        // Channels are named as kind and id joined by a dot, and "Stock.2330" selects the stock's
        // feed.
        val feed = articleRepo().getByChannels(listOf("Stock.2330"))

        val page = feed.next().getOrThrow()
        // The expected list comes from the server's seeded articles that tag 2330, newest first.
        // The assertion expects all of them on the first page.
        val expected = server.data.articles.filter { "2330" in it.stocks }.sortedByDescending { it.createTime }
        assertEquals(expected.map { it.id }, page.map { it.id() })
        assertEquals(expected.map { it.content }, page.map { it.content() })
        // Every listed article must carry a 2330 tag with the Taiwan market.
        assertTrue(page.all { it.stockTags().any { tag -> tag.id() == "2330" && tag.market() == Market.TW } })
        // the feed ends with an empty page
        assertEquals(emptyList<Long>(), feed.next().getOrThrow().map { it.id() })
    }

    @Test
    fun openBoard_postInIt_listsBoardArticlesWithBoardAndSpace() = runBlocking {
        val president = signInByPhone("+886900000023")
        // The member who creates the space is expected to become its owner and to hold the
        // PRESIDENT role in it.
        val space = CreateSpace(spaceRepo(), GetSpace(spaceRepo())).execute("Value investors", null, "long term", JoinType.PUBLIC).getOrThrow()
        assertEquals(Role.Type.PRESIDENT, space.myRole().type())
        assertEquals(president.memberId, space.ownerId())

        // The board is given the space's full availableRoles list.
        val board = CreateBoard(spaceRepo(), GetBoard(spaceRepo())).execute(space.id(), "Dividends", space.availableRoles()).getOrThrow()
        assertEquals("Dividends", board.name())
        assertEquals(space.id(), board.space().id())

        val post = CreateSpaceBoardArticle(userRepo(), ForumOceanOfficialUserRepository(web), articleRepo(), commodityRepo(), spaceRepo(), GetSpace(spaceRepo()))
            .execute(board.id(), "5% yield", title = "Yield").getOrThrow()
        // A post made in a board is typed SPACE, not NORMAL.
        assertEquals(Article.Type.SPACE, post.type())

        // With oldToNew set to false, the first page is the newest, and it holds only the one
        // post.
        val listed = GetBoardArticles(articleRepo(), userRepo(), commodityRepo(), spaceRepo(), ForumOceanOfficialUserRepository(web), GetSpace(spaceRepo()))
            .execute(board.id(), oldToNew = false).next().getOrThrow()
        assertEquals(listOf(post.id()), listed.map { it.id() })
        // Each listed article resolves its board and the board's space by name, not just by id.
        assertEquals("Dividends", listed.single().board().name())
        assertEquals("Value investors", listed.single().space().name())
        assertEquals(president.memberId, listed.single().author().id())
    }

    @Test
    fun boardArticles_aLastPageWithoutANextStartWeight_keepsItsArticles() = runBlocking {
        signInByPhone("+886900000028")
        val space = CreateSpace(spaceRepo(), GetSpace(spaceRepo())).execute("Small club", null, "few posts", JoinType.PUBLIC).getOrThrow()
        val board = CreateBoard(spaceRepo(), GetBoard(spaceRepo())).execute(space.id(), "News", space.availableRoles()).getOrThrow()
        val post = CreateSpaceBoardArticle(userRepo(), ForumOceanOfficialUserRepository(web), articleRepo(), commodityRepo(), spaceRepo(), GetSpace(spaceRepo()))
            .execute(board.id(), "first post").getOrThrow()
        // The server answers the board's only page with no weight to go on from.
        val lastPageWeb = object : ForumOceanWeb by web {
            override suspend fun getBoardArticles(boardId: Long, startWeight: Long?, fetch: Int) =
                web.getBoardArticles(boardId, startWeight, fetch).map { it.copy(nextStartWeight = null, hasNext = false) }
        }

        // The pagination is built directly with the wrapped web, so the rewritten response reaches
        // it. The one post must still come back even though the page gives nothing to continue
        // from.
        val page = DTOBoardArticlePagination(setting, lastPageWeb, commodityRepo(), board.id()).next().getOrThrow()
        assertEquals(listOf(post.id()), page.map { it.id() })
    }

    @Test
    fun factory_donateToArticle_listsDonors() = runBlocking {
        // The factory takes its services from the started Koin container, which is why setUp
        // registers an unqualified Gson there.
        val factory = RepositoryFactoryImpl()
        signInByPhone("+886900000024")
        // The article is created with an empty title, the text, empty lists and an empty
        // ConstOpenGraph, and the call yields the new article's id.
        val articleId = factory.articleRepository().create("", "column soon", emptyList(), emptyList(), ConstOpenGraph()).getOrThrow()

        // The donor is a different member from the author, and that member's token is in the
        // Setting when DonateArticle runs.
        val donor = signInByPhone("+886900000025")
        DonateArticle(factory.donationRepository()).execute(articleId).getOrThrow()

        val donations = GetDonations(factory.userRepository(), factory.donationRepository()).execute(articleId).next().getOrThrow()
        // A single donation yields a single entry, with the donor's id and a value of 1.
        assertEquals(listOf(donor.memberId to 1), donations.map { it.user().id() to it.value() })
        assertEquals(server.community.profile(donor.memberId).nickname, donations.single().user().nickName())
        // The article's column content is expected to count the donation too.
        assertEquals(1, factory.articleRepository().getSingleArticle(articleId).getOrThrow().columnContent().donateCount())
    }

    @Test
    fun factory_replyShowsInAuthorsNotices_untilRead() = runBlocking {
        val factory = RepositoryFactoryImpl()
        signInByPhone("+886900000026")
        val articleId = factory.articleRepository().create("", "my view on 2317", emptyList(), emptyList(), ConstOpenGraph()).getOrThrow()
        // Another member replies, and that reply is what should raise a COMMENT notice for the
        // author.
        signInByPhone("+886900000027")
        Reply(factory.userRepository(), factory.commentRepository()).execute(articleId, "nice", emptyList()).getOrThrow()

        // Signing in again with the author's phone puts the author's token back, so the notices
        // below are the author's.
        signInByPhone("+886900000026")
        val notices = factory.noticeRepository()
        // A local function builds a new pagination on each call, so the second read starts again
        // from the first page instead of going on from the end of the first read.
        suspend fun read() = DTONoticePagination(notices.getNotices(), factory.userRepository(), factory.commodityRepository(), factory.groupRepository(), factory.spaceRepository())
        val notice = read().next().getOrThrow().single()
        assertEquals(NoticeType.COMMENT, notice.type())
        assertTrue(notice.isNew())
        assertTrue(IsNoticeSettingEnabled(notices).execute(NoticeType.COMMENT).getOrThrow())

        // The notice is marked read by its type and mergeKey. Afterwards the same single notice
        // must still be listed, but with isNew now false.
        SetNoticeRead(notices).execute(notice.type(), notice.mergeKey(), false).getOrThrow()
        assertEquals(listOf(false), read().next().getOrThrow().map { it.isNew() })
    }
}
