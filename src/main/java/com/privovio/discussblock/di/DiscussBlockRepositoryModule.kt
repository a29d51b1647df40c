/*
 * Builds a Koin module that binds the discussion feature's repository interfaces to their
 * implementations and exposes two Retrofit service interfaces. Repositories are declared with
 * factory, so each injection gets a new instance whose constructor arguments are resolved by type
 * from the container. The two Retrofit-backed services are single and shared. Callers can append
 * definitions through the addition lambda, which runs after the built-in ones.
 */
package com.privovio.discussblock.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.discussblock.extension.getUserScope
import com.privovio.discussblock.model.repository.blocklist.ChannelBlockByUserRepository
import com.privovio.discussblock.model.repository.blocklist.ChannelBlockByUserRepositoryImpl
import com.privovio.discussblock.model.repository.blocklist.ChannelBlockUserRepository
import com.privovio.discussblock.model.repository.blocklist.ChannelBlockUserRepositoryImpl
import com.privovio.discussblock.model.repository.channel.ChannelRepository
import com.privovio.discussblock.model.repository.channel.ChannelRepositoryImpl
import com.privovio.discussblock.model.repository.forum.createarticle.CreateArticleRepository
import com.privovio.discussblock.model.repository.forum.createarticle.CreateArticleRepositoryImpl
import com.privovio.discussblock.model.repository.forum.forumlist.ForumListRepository
import com.privovio.discussblock.model.repository.forum.forumlist.ForumListRepositoryImpl
import com.privovio.discussblock.model.repository.forum.operation.ArticleOperationRepository
import com.privovio.discussblock.model.repository.forum.operation.ArticleOperationRepositoryImpl
import com.privovio.discussblock.model.repository.forum.replyarticle.ReplyArticleRepository
import com.privovio.discussblock.model.repository.forum.replyarticle.ReplyArticleRepositoryImpl
import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleRepository
import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleRepositoryImpl
import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleV2RepositoryImpl
import com.privovio.discussblock.model.repository.relatedstock.RelatedStockRepository
import com.privovio.discussblock.model.repository.relatedstock.RelatedStockRepositoryImpl
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepositoryImpl
import com.privovio.discussblock.model.service.DownloadService
import com.privovio.discussblock.model.service.relatedstockfetcher.RelatedStockFetcher
import com.privovio.discussblock.model.speakpermission.SpeakPermission
import com.privovio.discussblock.model.speakpermission.SpeakPermissionImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Keeps the second SingleArticleRepository binding apart from the unqualified one; a lookup must
 * pass this qualifier to receive SingleArticleV2RepositoryImpl.
 */
val SINGLE_ARTICLE_REPOSITORY_VERSION_TWO_QUALIFIER = named("single_article_repository_version_two")

/**
 * Because addition defaults to an empty lambda, a call with no arguments yields only the
 * definitions below.
 */
fun getDiscussBlockRepositoryModule(
    addition: Module.() -> Unit = {}
): Module {
    return module {
        // Each bare get() is resolved from the expected constructor parameter type, so a
        // dependency missing from the loaded modules fails only when this factory is first
        // resolved.
        factory<ForumListRepository> {
            ForumListRepositoryImpl(
                get(),
                get(),
                get(),
                get()
            )
        }
        factory<ChannelBlockUserRepository> {
            ChannelBlockUserRepositoryImpl(
                get(),
                get(),
                get()
            )
        }
        factory<ChannelBlockByUserRepository> {
            ChannelBlockByUserRepositoryImpl(
                get(),
                get(),
                get()
            )
        }
        factory<UserModifyRepository> {
            UserModifyRepositoryImpl(
                get(),
                get()
            )
        }
        factory<CreateArticleRepository> {
            CreateArticleRepositoryImpl(
                get(),
                get()
            )
        }
        factory<ArticleOperationRepository> {
            ArticleOperationRepositoryImpl(
                get(),
                get()
            )
        }
        factory<ChannelRepository> {
            ChannelRepositoryImpl(
                get(),
                get()
            )
        }
        factory<RelatedStockRepository> {
            RelatedStockRepositoryImpl(
                get(),
                get(),
                get()
            )
        }
        // Built once from the Retrofit registered under BACKEND2_RETROFIT, not the unqualified
        // Retrofit, and reused for every RelatedStockFetcher request.
        single<RelatedStockFetcher> { get<Retrofit>(qualifier = BACKEND2_RETROFIT).create(RelatedStockFetcher::class.java) }

        // This and the next definition both bind SingleArticleRepository; a plain
        // get<SingleArticleRepository>() returns SingleArticleRepositoryImpl, and only a lookup
        // with this qualifier returns the V2 implementation.
        factory<SingleArticleRepository>(qualifier = SINGLE_ARTICLE_REPOSITORY_VERSION_TWO_QUALIFIER) {
            SingleArticleV2RepositoryImpl(
                get(),
                get()
            )
        }
        factory<SingleArticleRepository> {
            SingleArticleRepositoryImpl(
                get(),
                get(),
                get()
            )
        }
        factory<ReplyArticleRepository> {
            ReplyArticleRepositoryImpl(get())
        }
        // di for speak permission
        factory<SpeakPermission> {
            // The first argument is resolved from the scope returned by getUserScope rather than
            // the module's normal resolution, so that dependency must be available there whenever
            // SpeakPermission is requested.
            SpeakPermissionImpl(
                getUserScope().get(),
                get()
            )
        }

        // di for download service
        single<DownloadService> {
            // As with RelatedStockFetcher, one shared proxy comes from the
            // BACKEND2_RETROFIT-qualified Retrofit.
            get<Retrofit>(qualifier = BACKEND2_RETROFIT).create(DownloadService::class.java)
        }
        // Runs last with this module as receiver, so caller-supplied definitions land in the same
        // module as the built-in ones.
        addition.invoke(this)
    }
}
