package com.privovio.discussblock.di

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.discussblock.extension.getUserScope
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.article.ArticleViewModel
import com.privovio.discussblock.view.ask.AskQuestionViewModel
import com.privovio.discussblock.view.list.ForumViewModel
import com.privovio.discussblock.view.post.PostParameter
import com.privovio.discussblock.view.post.PostViewModel
import com.privovio.discussblock.view.question.QuestionViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Because this is a getter, each read runs module {} again and returns a new Module object.
 */
val discussBlockViewModelModule: Module
    get() = module {
        // The single Boolean parameter is passed on unchanged as isIncludeLimitedAskArticle.
        factory { (isRequestAdPermanentlyDenied: Boolean) ->
            getUserScope().run {
                ForumViewModel(
                    application = this@factory.androidApplication(),
                    isIncludeLimitedAskArticle = isRequestAdPermanentlyDenied,
                    forumListUseCase = get(),
                    createArticleUseCase = get(),
                    articleOperationUseCase = get(),
                    channelOperationUseCase = get(),
                    appRatingUseCase = get(),
                    sendUsSuggestionUseCase = get(),
                    relatedStockUseCase = get(),
                    userModifyRepository = get(),
                    memberPermissionTypeManager = get()
                )
            }
        }
        // isVersionTwo decides which single-article use case is injected. For example, passing
        // (42L, true) resolves the binding named by SINGLE_ARTICLE_USE_CASE_VERSION_TWO_QUALIFIER,
        // while (42L, false) resolves the unqualified binding.
        factory { (articleId: Long, isVersionTwo: Boolean) ->
            getUserScope().run {
                ArticleViewModel(
                    articleId = articleId,
                    application = this@factory.androidApplication(),
                    singleArticleUseCase =
                    if (isVersionTwo) get(SINGLE_ARTICLE_USE_CASE_VERSION_TWO_QUALIFIER)
                    else get(),
                    replyArticleUseCase = get(),
                    channelOperationUseCase = get(),
                    articleOperationUseCase = get(),
                    appRatingUseCase = get(),
                    sendUsSuggestionUseCase = get(),
                    forumListUseCase = get(),
                    userModifyRepository = get(),
                    memberPermissionTypeManager = get()
                )
            }
        }
        // Unlike the article factory, this one offers no version switch and always injects the
        // unqualified single-article use case.
        factory { (articleId: Long) ->
            getUserScope().run {
                QuestionViewModel(
                    articleId = articleId,
                    application = this@factory.androidApplication(),
                    singleArticleUseCase = get(),
                    replyArticleUseCase = get(),
                    channelOperationUseCase = get(),
                    articleOperationUseCase = get(),
                    appRatingUseCase = get(),
                    sendUsSuggestionUseCase = get(),
                    userModifyRepository = get(),
                    memberPermissionTypeManager = get()
                )
            }
        }
        // MobileOceanWeb, downloadService and user are resolved through the factory's receiver
        // rather than the user scope. Only createArticleUseCase comes from the user scope.
        factory { (postParameter: PostParameter) ->
            getUserScope().run {
                PostViewModel(
                    application = this@factory.androidApplication(),
                    initialPostParameter = postParameter,
                    mobileOceanWeb = this@factory.get<MobileOceanWeb>(),
                    downloadService = this@factory.get(),
                    user = this@factory.get(),
                    createArticleUseCase = get()
                )
            }
        }
        // The stockCode parameter becomes the view model's stockId. The analytics repository is
        // resolved through the factory's receiver, not the user scope.
        factory { (stockCode: String, discussFrom: DiscussFrom) ->
            getUserScope().run {
                AskQuestionViewModel(
                    application = this@factory.androidApplication(),
                    stockId = stockCode,
                    from = discussFrom,
                    createArticleUseCase = get(),
                    analyticsRepository = this@factory.get<DiscussBlockAnalyticsRepository>()
                )
            }
        }
    }
