/*
 * Plain JUnit tests of the use-case layer, with no Android runtime. The first test merges locally
 * recorded ModifyData into a server article through toUseCaseArticle and combinedWithModifiedData.
 * The second checks which entries SingleArticleUseCaseImpl returns for an article. The article and
 * modify helpers give repository articles fixed defaults (3 likes, 2 replies, 1 bookmark). They
 * build ModifyData maps keyed by channel id for follows and by article id for the rest. The second
 * test wires the use case with inline objects whose Rx results are made with just, so blockingGet
 * returns without any scheduler.
 */
package com.privovio.discussblock.model.usecase.forum

import com.privovio.discussblock.model.repository.forum.ArticleType
import com.privovio.discussblock.model.repository.forum.Author as RepositoryAuthor
import com.privovio.discussblock.model.repository.forum.Article as RepositoryArticle
import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleRepository
import com.privovio.discussblock.model.repository.usermodify.ModifyData
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCase
import com.privovio.discussblock.model.usecase.forum.singlearticle.SingleArticleUseCaseImpl
import com.privovio.discussblock.model.usecase.userprofile.UserProfile
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules the forum screens rest on: what the user sees of an article after their own recent changes, and which
 * replies of an article are shown.
 */
class ForumArticleRulesTest {

    /**
     * The user's channel id is 7. An article whose author is 7 therefore counts as the user's own.
     */
    private val me = UserProfile("me", "", "", channelId = 7L, isFirstUse = false, registerTime = "", isGuest = false)

    private fun article(id: Long, author: Long, type: ArticleType = ArticleType.Regular, likes: Int = 3, liked: Boolean = false) =
        RepositoryArticle(
            articleId = id, type = type, content = "content $id", createTimestamp = 1L, imageUrls = emptyList(),
            videoUrl = "", mentionTags = emptyList(), likeCount = likes, replyCount = 2, isLiked = liked,
            isCollected = false, collectedCount = 1,
            author = RepositoryAuthor(author, "author $author", "", 1, isFollowedAuthor = false)
        )

    /**
     * ModifyData takes its maps by position: follow, bookmark, like, delete, then reply counts.
     */
    private fun modify(
        follow: Map<Long, Boolean> = emptyMap(), bookmark: Map<Long, Boolean> = emptyMap(),
        like: Map<Long, Boolean> = emptyMap(), delete: Map<Long, Boolean> = emptyMap(), replies: Map<Long, Int> = emptyMap()
    ) = ModifyData(follow, bookmark, like, delete, replies)

    @Test
    fun theUsersOwnChangesShowUntilTheServerHasThem() {
        val fromServer = article(1, author = 9).toUseCaseArticle(me)
        assertFalse(fromServer.isFromUser)

        val changed = fromServer.combinedWithModifiedData(
            modify(follow = mapOf(9L to true), bookmark = mapOf(1L to true), like = mapOf(1L to true), replies = mapOf(1L to 5))
        )
        assertTrue(changed.author.isFollowed)
        assertTrue(changed.isBookmark)
        // The bookmark count rises from the default 1 to 2 and the like count from 3 to 4. The
        // reply count takes the recorded 5 instead of the server's 2.
        assertEquals(2, changed.bookmarkCount)
        assertTrue(changed.isLiked)
        assertEquals(4, changed.likeCount)
        assertEquals(5, changed.replyCount)

        // A like the server already counts is not counted twice; a fresh load keeps the server's reply count.
        val alreadyLiked = article(1, author = 9, likes = 4, liked = true).toUseCaseArticle(me)
            .combinedWithModifiedData(modify(like = mapOf(1L to true), replies = mapOf(1L to 5)), isFromNetwork = true)
        // The server already reports the article as liked with 4 likes, so the recorded like
        // leaves it at 4 rather than 5.
        assertEquals(4, alreadyLiked.likeCount)
        // With isFromNetwork the server's reply count of 2 is kept over the recorded 5.
        assertEquals(2, alreadyLiked.replyCount)

        // Author 7 matches the user's channel id, so this article is the user's.
        assertTrue(article(2, author = 7).toUseCaseArticle(me).isFromUser)
        // The Question type must come out as the Article.Question subtype.
        assertTrue(article(3, author = 9, type = ArticleType.Question).toUseCaseArticle(me) is Article.Question)
    }

    @Test
    fun anArticleKeepsItsFirstEntryButDropsBlockedAndDeletedReplies() {
        // The main entry's author, channel 4, is on the blocked list below.
        val main = article(10, author = 4)
        // Reply 11 is by the blocked author, 12 is by a free author, and 13 is by a free author
        // but marked deleted below.
        val replies = listOf(article(11, author = 4, type = ArticleType.Reply), article(12, author = 5, type = ArticleType.Reply),
            article(13, author = 6, type = ArticleType.Reply))
        val useCase = SingleArticleUseCaseImpl(
            object : SingleArticleRepository {
                override fun getArticle(articleId: Long, forceFromNetwork: Boolean) = Single.just(listOf(main) + replies)
            },
            object : BlocklistUseCase {
                override fun getChannelBlockByUser(): Single<List<Long>> = Single.just(listOf(4L))
                override fun getChannelBlockUser(): Single<List<Long>> = Single.just(emptyList())
                override fun blockChannel(channelId: Long): Completable = Completable.complete()
                override fun unblockChannel(channelId: Long): Completable = Completable.complete()
            },
            object : UserProfileUseCase {
                override fun getProfile(): Flowable<UserProfile> = Flowable.just(me)
            },
            object : UserModifyRepository {
                override fun getModifyData() = modify(delete = mapOf(13L to true))
                override fun setChannelFollowState(channelId: Long, isFollow: Boolean) = Unit
                override fun setArticleBookmarkState(articleId: Long, isBookmark: Boolean) = Unit
                override fun setArticleLikeState(articleId: Long, isLike: Boolean) = Unit
                override fun setArticleDelete(articleId: Long) = Unit
                override fun setArticleReplyCount(articleId: Long, nowCount: Int) = Unit
            }
        )

        // Calls the use case as a function, for article 10 without forcing the network.
        val shown = useCase(10L, forceFromNetwork = false).blockingGet().map { it.articleId }

        // The main entry stays even though its author is blocked. Reply 11 is dropped for the
        // block and 13 for the delete, leaving [10, 12].
        assertEquals(listOf(10L, 12L), shown)
    }
}
