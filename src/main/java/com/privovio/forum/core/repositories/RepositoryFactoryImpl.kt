/*
 * Builds the forum's repositories on demand from backend service clients held in the global Koin
 * container. Each client, the Gson instance and the qualified backend Setting are resolved lazily
 * on first use and then kept for the life of this factory. Koin must therefore hold those bindings
 * before the first repository is requested, but creating the factory resolves nothing. Every
 * method except commodityRepository() returns a new repository on each call. The single commodity
 * repository is built once, shared by the article, space and joined-club repositories, and
 * returned directly by commodityRepository().
 */
package com.privovio.forum.core.repositories

import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.centralizedimage.service.CentralizedImageWeb
import com.privovio.backend2.clientconfiguration.service.ClientConfigurationWeb
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.articles.ForumOceanArticleRepository
import com.privovio.forum.core.repositories.articles.JoinedClubArticlesRepository
import com.privovio.forum.core.repositories.articles.JoinedClubArticlesRepositoryImpl
import com.privovio.forum.core.repositories.club.ClubApiRepository
import com.privovio.forum.core.repositories.club.ClubRepository
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.comments.ForumOceanCommentRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.commodities.DtnoCommodityRepository
import com.privovio.forum.core.repositories.donations.DonationRepository
import com.privovio.forum.core.repositories.donations.ForumOceanDonateRepository
import com.privovio.forum.core.repositories.groupmembers.ForumOceanGroupMemberRepository
import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository
import com.privovio.forum.core.repositories.groups.ForumOceanGroupRepository
import com.privovio.forum.core.repositories.groups.GroupRepository
import com.privovio.forum.core.repositories.notices.ForumOceanNoticeRepository
import com.privovio.forum.core.repositories.notices.NoticeRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.officialusers.ForumOceanOfficialUserRepository
import com.privovio.forum.core.repositories.ranks.ForumOceanRankRepository
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.ratings.ForumOceanRatingRepository
import com.privovio.forum.core.repositories.ratings.RatingRepository
import com.privovio.forum.core.repositories.reactions.ForumOceanReactionRepository
import com.privovio.forum.core.repositories.reactions.ReactionRepository
import com.privovio.forum.core.repositories.reports.ForumOceanReportRepository
import com.privovio.forum.core.repositories.reports.ReportRepository
import com.privovio.forum.core.repositories.spaces.ForumOceanSpaceRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.ForumOceanUserRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.google.gson.Gson
import org.koin.java.KoinJavaComponent

/**
 * Keeps no state beyond the lazily cached dependencies below. A caller that needs to reuse one
 * repository instance must keep the one it received, because repeated calls build fresh objects,
 * except for commodities.
 */
class RepositoryFactoryImpl : RepositoryFactory {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls resolve this client
     * once. It is passed to every repository here except the commodity one.
     */
    private val forumOcean: ForumOceanWeb by lazy { KoinJavaComponent.get<ForumOceanWeb>(ForumOceanWeb::class.java) }
    private val centralizedImageWeb: CentralizedImageWeb by lazy { KoinJavaComponent.get<CentralizedImageWeb>(
        CentralizedImageWeb::class.java) }
    private val profile: ProfileWeb by lazy { KoinJavaComponent.get<ProfileWeb>(ProfileWeb::class.java) }
    /**
     * Uses the BACKEND2_SETTING qualifier, so Koin returns that named Setting binding rather than
     * an unqualified one.
     */
    private val setting: Setting by lazy {
        KoinJavaComponent.get<Setting>(Setting::class.java, BACKEND2_SETTING)
    }
    private val gson: Gson by lazy {
        KoinJavaComponent.get(Gson::class.java)
    }

    private val realtimeAfterMarketWeb: RealTimeAfterMarketWeb by lazy {
        KoinJavaComponent.get(RealTimeAfterMarketWeb::class.java)
    }

    private val clientConfigWeb: ClientConfigurationWeb by lazy {
        KoinJavaComponent.get(ClientConfigurationWeb::class.java)
    }
    private val authWeb: AuthorizationWeb by lazy {
        KoinJavaComponent.get(AuthorizationWeb::class.java)
    }

    private val oceanWeb: OceanWeb by lazy {
        KoinJavaComponent.get(OceanWeb::class.java)
    }

    /**
     * The first access resolves gson and realtimeAfterMarketWeb before constructing this. The one
     * instance then lives as long as the factory, so whatever state it keeps is shared by every
     * repository that receives it.
     */
    private val commodityRepo: DtnoCommodityRepository by lazy {
        DtnoCommodityRepository(gson, realtimeAfterMarketWeb)
    }

    /**
     * Looks the qualified Setting up in Koin on each call instead of reading the cached setting
     * field, and passes in the shared commodity repository.
     */
    override fun articleRepository(): ArticleRepository {
        return ForumOceanArticleRepository(
            KoinJavaComponent.get<Setting>(Setting::class.java, BACKEND2_SETTING),
            forumOcean,
            commodityRepo
        )
    }

    override fun commentRepository(): CommentRepository {
        return ForumOceanCommentRepository(forumOcean)
    }

    override fun reportRepository(): ReportRepository {
        return ForumOceanReportRepository(forumOcean)
    }

    override fun donationRepository(): DonationRepository {
        return ForumOceanDonateRepository(forumOcean)
    }

    /**
     * Combines setting with the profile, ForumOcean and authorization clients.
     * groupMemberRepository() also builds one of these through this method.
     */
    override fun userRepository(): UserRepository {
        return ForumOceanUserRepository(setting, profile, forumOcean, authWeb)
    }

    override fun reactionRepository(): ReactionRepository {
        return ForumOceanReactionRepository(forumOcean)
    }

    override fun groupRepository(): GroupRepository {
        return ForumOceanGroupRepository(forumOcean, centralizedImageWeb, setting)
    }

    override fun groupMemberRepository(): GroupMemberRepository {
        // Calls userRepository(), so each group-member repository gets its own freshly built user
        // repository rather than any instance a caller already holds.
        return ForumOceanGroupMemberRepository(userRepository(),forumOcean)
    }

    override fun noticeRepository(): NoticeRepository {
        return ForumOceanNoticeRepository(forumOcean)
    }

    override fun rankRepository(): RankRepository {
        return ForumOceanRankRepository(forumOcean)
    }

    override fun officialUserRepository(): OfficialUserRepository {
        return ForumOceanOfficialUserRepository(forumOcean)
    }

    /**
     * Returns the cached instance, so two calls give the same object, unlike every other method
     * here.
     */
    override fun commodityRepository(): CommodityRepository {
        return commodityRepo
    }

    override fun spaceRepository(): SpaceRepository {
        // Receives the same commodity repository instance that articleRepository() and
        // joinedClubRepository() use.
        return ForumOceanSpaceRepository(forumOcean,setting,commodityRepo)
    }

    override fun ratingRepository(): RatingRepository {
        return ForumOceanRatingRepository(forumOcean)
    }

    override fun joinedClubRepository(): JoinedClubArticlesRepository {
        return JoinedClubArticlesRepositoryImpl(setting,forumOcean,commodityRepo)
    }

    override fun clubRepository(): ClubRepository {
        return ClubApiRepository(forumOcean)
    }

}
