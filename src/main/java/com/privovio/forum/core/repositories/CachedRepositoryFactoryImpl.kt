/*
 * Builds forum repositories that cache their results. Each override wraps the superclass's
 * repository in a matching Cached class and returns a new wrapper on every call. The user,
 * article, comment, reaction, donation and report wrappers all share the single articleCache held
 * by this factory, using one cacheDuration. Member and app ids are fetched from Koin on each call,
 * so Koin must be ready before any repository is requested.
 */
package com.privovio.forum.core.repositories

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.articles.CachedArticleRepository
import com.privovio.forum.core.repositories.comments.CachedCommentRepository
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.donations.CachedDonationRepository
import com.privovio.forum.core.repositories.donations.DonationRepository
import com.privovio.forum.core.repositories.reactions.CachedReactionRepository
import com.privovio.forum.core.repositories.reactions.ReactionRepository
import com.privovio.forum.core.repositories.reports.CachedReportRepository
import com.privovio.forum.core.repositories.reports.ReportRepository
import com.privovio.forum.core.repositories.spaces.CachedSpaceRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.CachedUserRepository
import com.privovio.forum.core.repositories.users.UserRepository
import java.util.concurrent.TimeUnit

import org.koin.java.KoinJavaComponent.getKoin

/**
 * 以[CachedArticleRepository]實作文章Cache功能
 */
internal class CachedRepositoryFactoryImpl(
    private val cacheDuration: Long = TimeUnit.MINUTES.toMillis(10L),
    private val repoFactory: RepositoryFactory = RepositoryFactory.findInstance()
) : WrappedRepositoryFactory(repoFactory) {

    // 文章快取
    private val articleCache: ArticleCache by lazy {
        // Created on first use by any repository method; the default duration is 10 minutes, that
        // is 600,000 ms.
        ArticleCache(cacheDuration)
    }

    /**
     * The member id is read from the global backend manager's identity token at each call; a
     * memberId that is not a number, such as "abc", becomes -1L.
     */
    override fun userRepository(): UserRepository =
        CachedUserRepository(
            wrapped = super.userRepository(),
            articleCache = articleCache,
            memberId = getKoin().get<GlobalBackend2Manager>().identityToken.memberId.toLongOrNull() ?: -1L,
            cacheDuration = cacheDuration
        )

    override fun articleRepository(): ArticleRepository {
        // Settings are looked up under the BACKEND2_SETTING qualifier, and appId and memberId come
        // from them, with the same -1L fallback as userRepository.
        val setting = getKoin().get<Setting>(BACKEND2_SETTING)
        return CachedArticleRepository(
            appId = setting.appId,
            memberId = setting.identityToken.memberId.toLongOrNull() ?: -1L,
            cache = articleCache,
            wrapped = super.articleRepository(),
            cacheDuration = cacheDuration
        )
    }

    override fun commentRepository(): CommentRepository =
        CachedCommentRepository(articleCache, super.commentRepository())

    override fun reactionRepository(): ReactionRepository =
        CachedReactionRepository(super.reactionRepository(), articleCache)

    override fun donationRepository(): DonationRepository =
        CachedDonationRepository(super.donationRepository(), articleCache)

    override fun reportRepository(): ReportRepository =
        CachedReportRepository(super.reportRepository(), articleCache)

    /**
     * Spaces are wrapped by their own caching class only; it is not given articleCache.
     */
    override fun spaceRepository(): SpaceRepository =
        CachedSpaceRepository(super.spaceRepository())
}
