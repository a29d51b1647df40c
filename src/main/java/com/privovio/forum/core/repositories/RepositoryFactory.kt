/*
 * Gathers the forum's sixteen repositories behind one factory. The companion builds a single
 * RepositoryFactoryImpl lazily, on the first findInstance call, and hands back that same object
 * afterwards. WrappedRepositoryFactory forwards every method to another factory, so a subclass can
 * override one repository, for example to add a cache, and leave the rest as they are.
 */
package com.privovio.forum.core.repositories

import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.articles.JoinedClubArticlesRepository
import com.privovio.forum.core.repositories.club.ClubRepository
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.donations.DonationRepository
import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository
import com.privovio.forum.core.repositories.groups.GroupRepository
import com.privovio.forum.core.repositories.notices.NoticeRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.ratings.RatingRepository
import com.privovio.forum.core.repositories.reactions.ReactionRepository
import com.privovio.forum.core.repositories.reports.ReportRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository

/** Gives the forum's repositories; [findInstance] is the one the library uses. */
interface RepositoryFactory {
    /**
     * Implementations decide whether each call builds a new repository or returns a shared one;
     * the interface promises neither.
     */
    fun articleRepository(): ArticleRepository
    fun commentRepository(): CommentRepository
    fun reportRepository(): ReportRepository
    fun donationRepository(): DonationRepository
    fun userRepository(): UserRepository
    fun reactionRepository(): ReactionRepository
    fun groupRepository(): GroupRepository
    fun groupMemberRepository(): GroupMemberRepository
    fun noticeRepository(): NoticeRepository
    fun rankRepository(): RankRepository
    fun officialUserRepository(): OfficialUserRepository
    fun commodityRepository(): CommodityRepository
    fun spaceRepository(): SpaceRepository
    fun ratingRepository(): RatingRepository
    fun joinedClubRepository(): JoinedClubArticlesRepository
    fun clubRepository(): ClubRepository

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls still build one
         * RepositoryFactoryImpl. The construction runs only when findInstance is first called, not
         * when the interface is loaded.
         */
        private val instance: RepositoryFactory by lazy { RepositoryFactoryImpl() }

        /**
         * The factory over the forum's backend (ForumOceanWeb and the other backend2 services,
         * looked up in Koin on first use): one instance for the process.
         */
        @JvmStatic
        fun findInstance(): RepositoryFactory = instance
    }
}

/** A [RepositoryFactory] passing every call to [factory]; subclasses change what they need. */
open class WrappedRepositoryFactory(private val factory: RepositoryFactory) : RepositoryFactory {
    /**
     * Every method forwards to factory and returns its result unchanged. An override replaces one
     * repository while the other fifteen still come from factory.
     */
    override fun articleRepository(): ArticleRepository = factory.articleRepository()
    override fun commentRepository(): CommentRepository = factory.commentRepository()
    override fun reportRepository(): ReportRepository = factory.reportRepository()
    override fun donationRepository(): DonationRepository = factory.donationRepository()
    override fun userRepository(): UserRepository = factory.userRepository()
    override fun reactionRepository(): ReactionRepository = factory.reactionRepository()
    override fun groupRepository(): GroupRepository = factory.groupRepository()
    override fun groupMemberRepository(): GroupMemberRepository = factory.groupMemberRepository()
    override fun noticeRepository(): NoticeRepository = factory.noticeRepository()
    override fun rankRepository(): RankRepository = factory.rankRepository()
    override fun officialUserRepository(): OfficialUserRepository = factory.officialUserRepository()
    override fun commodityRepository(): CommodityRepository = factory.commodityRepository()
    override fun spaceRepository(): SpaceRepository = factory.spaceRepository()
    override fun ratingRepository(): RatingRepository = factory.ratingRepository()
    override fun joinedClubRepository(): JoinedClubArticlesRepository = factory.joinedClubRepository()
    override fun clubRepository(): ClubRepository = factory.clubRepository()
}
