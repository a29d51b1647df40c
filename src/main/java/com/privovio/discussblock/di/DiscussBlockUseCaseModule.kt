/*
 * Builds a Koin module that registers the discussion block's use cases and permission helpers.
 * Most use cases are scoped definitions under the user scope qualifier: each scope instance builds
 * its own copy on first request. The image and permission helpers are app-wide singles. Every
 * get() call resolves a constructor argument by its declared type from the same container. Callers
 * can add more scoped definitions through addition and more module-level ones through
 * moduleAddition.
 */
package com.privovio.discussblock.di

import com.privovio.discussblock.extension.getUserScope
import com.privovio.discussblock.model.repository.forum.singlearticle.SingleArticleRepository
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeManager
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCase
import com.privovio.discussblock.model.usecase.blocklist.BlocklistUseCaseImpl
import com.privovio.discussblock.model.usecase.channel.ChannelOperationUseCase
import com.privovio.discussblock.model.usecase.channel.ChannelOperationUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.createarticle.CreateArticleUseCase
import com.privovio.discussblock.model.usecase.forum.createarticle.CreateArticleUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumListUseCase
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumListUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.imagepick.ImagePickUseCase
import com.privovio.discussblock.model.usecase.forum.imagepick.ImagePickUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.imageview.ImageViewUseCase
import com.privovio.discussblock.model.usecase.forum.imageview.ImageViewUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.operation.ArticleOperationUseCase
import com.privovio.discussblock.model.usecase.forum.operation.ArticleOperationUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.replyarticle.ReplyArticleUseCase
import com.privovio.discussblock.model.usecase.forum.replyarticle.ReplyArticleUseCaseImpl
import com.privovio.discussblock.model.usecase.forum.singlearticle.SingleArticleUseCase
import com.privovio.discussblock.model.usecase.forum.singlearticle.SingleArticleUseCaseImpl
import com.privovio.discussblock.model.usecase.relatedstock.RelatedStockUseCase
import com.privovio.discussblock.model.usecase.relatedstock.RelatedStockUseCaseImpl
import com.privovio.discussblock.utils.MemberPermissionData
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassAction
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassActionImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module

/**
 * The scope has to be created with this qualifier for any of the scoped definitions below to
 * resolve.
 */
val DISCUSS_BLOCK_USER_SCOPE_QUALIFIER = named("discuss_block_user_scope")
/**
 * Marks the second SingleArticleUseCase binding; a request for SingleArticleUseCase that gives no
 * qualifier gets the unqualified binding instead.
 */
val SINGLE_ARTICLE_USE_CASE_VERSION_TWO_QUALIFIER = named("single_article_use_case_version_two")

/**
 * Both parameters default to empty lambdas, so a call with no arguments yields only the
 * definitions listed here.
 */
fun getDiscussBlockUseCaseModule(
    addition: ScopeDSL.() -> Unit = {},
    moduleAddition: Module.() -> Unit = {}
): Module {
    return module {
        // Use cases that live only as long as the user scope
        scope(DISCUSS_BLOCK_USER_SCOPE_QUALIFIER) {

            scoped<ForumListUseCase> {
                ForumListUseCaseImpl(get(), get(), get(), get())
            }
            scoped<BlocklistUseCase> {
                BlocklistUseCaseImpl(get(), get())
            }

            scoped<CreateArticleUseCase> {
                CreateArticleUseCaseImpl(get())
            }

            scoped<ArticleOperationUseCase> {
                ArticleOperationUseCaseImpl(get(), get())
            }

            scoped<ChannelOperationUseCase> {
                ChannelOperationUseCaseImpl(get(), get(), get())
            }

            scoped<RelatedStockUseCase> {
                RelatedStockUseCaseImpl(get())
            }

            scoped<SingleArticleUseCase>(qualifier = SINGLE_ARTICLE_USE_CASE_VERSION_TWO_QUALIFIER) {
                // Asks for the repository under its own qualifier, while the unqualified binding's
                // get() resolves the plain SingleArticleRepository. The other three arguments are
                // resolved the same way in both bindings.
                val repository: SingleArticleRepository = get(SINGLE_ARTICLE_REPOSITORY_VERSION_TWO_QUALIFIER)
                SingleArticleUseCaseImpl(
                    repository,
                    get(),
                    get(),
                    get()
                )
            }

            scoped<SingleArticleUseCase> {
                SingleArticleUseCaseImpl(get(), get(), get(), get())
            }


            scoped<ReplyArticleUseCase> {
                ReplyArticleUseCaseImpl(get())
            }
            // Runs inside the scope block after the built-in definitions, so whatever addition
            // declares is tied to the same scope qualifier.
            addition()
        }

        single<ImagePickUseCase> {
            ImagePickUseCaseImpl()
        }

        single<ImageViewUseCase> {
            ImageViewUseCaseImpl()
        }
        single<SpeakPermissionNoPassAction> {
            // Because a single is built once, its first argument is taken from whatever scope
            // getUserScope returns when the single is first created, not on later requests.
            SpeakPermissionNoPassActionImpl(getUserScope().get(), get())
        }
        single<MemberPermissionData> {
            MemberPermissionData(get())
        }

        single<MemberPermissionTypeManager> {
            // The third argument is resolved through getUserScope only when this single is first
            // built, so it stays bound to the user scope of that moment.
            MemberPermissionTypeManager(get(),get(), getUserScope().get())
        }
        // Runs last at module level, so definitions added here sit beside the singles rather than
        // inside the user scope.
        moduleAddition()
    }
}
