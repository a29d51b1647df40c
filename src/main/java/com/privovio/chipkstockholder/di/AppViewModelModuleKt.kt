/*
 * Registers the app's view models with Koin so screens can get them with their dependencies filled
 * in. Most definitions pull use cases from userScope, while the remote config and the commonWeb
 * and newsRepository arguments come from the default scope through get(). Screens that show one
 * stock, tab or article pass those values as parameters, and each definition unpacks them in the
 * order its lambda declares. Only the Welcome definition creates the user scope when it is
 * missing, so any other definition that reads userScope relies on that scope already existing.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.ext.userScope
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.market.MarketUseCase
import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCase
import com.privovio.chipkstockholder.model.news.NewsUseCase
import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistoryUseCase
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.view.dialog.AnnouncementViewModel
import com.privovio.chipkstockholder.view.firstuse.FirstUseViewModel
import com.privovio.chipkstockholder.view.launch.LaunchViewModel
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import com.privovio.chipkstockholder.view.customgroup.CustomGroupMainViewModel
import com.privovio.chipkstockholder.view.login.WelcomeViewModel
import com.privovio.chipkstockholder.view.main.MainViewModel
import com.privovio.chipkstockholder.view.market.MarketMainViewModel
import com.privovio.chipkstockholder.view.market.forum.ForumTab as MarketForumTab
import com.privovio.chipkstockholder.view.market.forum.MarketForumViewModel
import com.privovio.chipkstockholder.view.market.taiexhistory.TaiexHistoryViewModel
import com.privovio.chipkstockholder.view.market.trend.TrendViewModel
import com.privovio.chipkstockholder.view.marquee.MarqueeViewModel
import com.privovio.chipkstockholder.view.more.profile.ProfileViewModel
import com.privovio.chipkstockholder.view.more.profile.editavatar.EditAvatarViewModel
import com.privovio.chipkstockholder.view.news.ForumTab as NewsForumTab
import com.privovio.chipkstockholder.view.news.NewsArticleViewModel
import com.privovio.chipkstockholder.view.news.NewsForumContainerViewModel
import com.privovio.chipkstockholder.view.news.NewsType
import com.privovio.chipkstockholder.view.pickstock.PickStockMainViewModel
import com.privovio.chipkstockholder.view.pickstock.PickStockSingleViewModel
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import com.privovio.chipkstockholder.view.stockdetail.baseinforrmation.BaseInformationViewModel
import com.privovio.chipkstockholder.view.stockdetail.forum.DetailForumViewModel
import com.privovio.chipkstockholder.view.stockdetail.forum.ForumTab as DetailForumTab
import com.privovio.chipkstockholder.view.stockdetail.legalperson.LegalPersonViewModel
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderViewModel
import com.privovio.chipkstockholder.view.stockdetail.trend.DetailTrendViewModel
import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherViewModel
import com.privovio.remoteconfig_library.IRemoteConfig
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Every entry uses viewModel, except FirstUseViewModel, which is a factory, and the Marquee entry,
 * which uses viewModelOf to build MarqueeViewModel from its constructor.
 */
val appViewModelModule = module {
    // Welcome
    viewModel {
        val remoteConfig = get<IRemoteConfig>()
        // IntentUseCase comes from userScope, unlike the remote config above it. The launcher is
        // the first to need that scope on a fresh start, so it is created here when missing.
        if (!UserScopeControl.hasScope()) {
            // Runs before any userScope.get call in this block, so the lookup on the next line has
            // a scope to read from.
            UserScopeControl.createScope()
        }
        val intentUseCase = userScope.get<IntentUseCase>()
        WelcomeViewModel(remoteConfig, intentUseCase)
    }

    // Launch and first use: the other version of the start flow (LaunchActivity, FirstUseActivity)
    viewModel {
        // Unlike the Welcome definition, this one does not check for or create the user scope
        // first.
        LaunchViewModel(get<IRemoteConfig>(), userScope.get<IntentUseCase>())
    }
    // FirstUseActivity injects it as a plain object, so it is a factory rather than a viewModel.
    factory {
        // Each injection builds a new instance, which is not kept in a ViewModelStore.
        FirstUseViewModel(userScope.get<IntentUseCase>())
    }

    // Announcement dialog
    viewModel {
        // The constructor parameter is named, and get() works out its type from that parameter.
        AnnouncementViewModel(commonWeb = get())
    }

    // Marquee
    viewModelOf(::MarqueeViewModel)

    // Main
    viewModel {
        // Both use cases come from the user scope, so this view model can only be built after that
        // scope has been created.
        MainViewModel(
            userScope.get<CustomGroupUseCase>(),
            userScope.get<InAppReviewUseCase>()
        )
    }

    // Custom Group
    viewModel {
        CustomGroupMainViewModel(
            userScope.get<CustomGroupUseCase>(),
            userScope.get<MarqueeUseCase>()
        )
    }


    // Major Shareholder
    viewModel {
        // Ranking and statistic data come from two separate use cases that are both resolved from
        // the user scope.
        MajorShareholderViewModel(
            userScope.get<StockHolderRankingUseCase>(),
            userScope.get<ShareholderStatisticUseCase>()
        )
    }

    // Stock Detail
    viewModel { (stockId: StringQualifier) ->
        StockDetailViewModel(stockDetailUseCase = userScope.get(stockId))
    }

    // News Detail
    viewModel { (forumId: String, articleId: String, newsType: NewsType) ->
        val useCase = userScope.get<NewsUseCase>()
        // The three parameters are unpacked by position, so the caller must pass forumId,
        // articleId and newsType in that order. The use case is resolved after the parameters are
        // unpacked.
        NewsArticleViewModel(forumId, articleId, newsType, useCase)
    }

    // News Forum
    viewModel { (initTab: NewsForumTab) ->
        NewsForumContainerViewModel(
            initTab,
            newsRepository = get()
        )
    }

    // Parameters must arrive as the tab first and then the StringQualifier. Passing them in the
    // other order fails when they are unpacked by type. The qualifier chooses which
    // StockDetailUseCase definition in the user scope this view model receives, in the same way as
    // in the Stock Detail and Base Information entries.
    viewModel { (initTab: DetailForumTab, stockId: StringQualifier) ->
        DetailForumViewModel(
            initTab = initTab,
            stockDetailUseCase = userScope.get(stockId)
        )
    }

    // Voucher
    viewModel {
        val useCase = userScope.get<VoucherUseCase>()
        // The voucher screen needs only this one use case.
        VoucherViewModel(useCase)
    }

    // Legal Person Trade History
    viewModel {
        val useCase = userScope.get<LegalPersonTradeHistoryUseCase>()
        // The use case is resolved from the user scope each time this view model is created.
        LegalPersonViewModel(useCase)
    }

    // Trend
    viewModel {
        val useCase = userScope.get<MarketUseCase>()
        // Shares the MarketUseCase type with TaiexHistoryViewModel. Both look it up from the user
        // scope.
        TrendViewModel(useCase)
    }

    // Base Information
    viewModel { (stockId: StringQualifier) ->
        BaseInformationViewModel(
            useCase = userScope.get(stockId)
        )
    }

    // Taiex History
    viewModel {
        val marketUseCase = userScope.get<MarketUseCase>()
        val historyUseCase = userScope.get<TaiexHistoryUseCase>()
        // The market use case is passed first and the history use case second, matching the order
        // of the constructor.
        TaiexHistoryViewModel(marketUseCase, historyUseCase)
    }

    // Market Forum
    viewModel { (initTab: MarketForumTab) ->
        MarketForumViewModel(initTab = initTab)
    }

    // Pick Stock
    viewModel { (type: PickStockType) ->
        PickStockSingleViewModel(
            type,
            userScope.get<PickStockUseCase>()
        )
    }

    viewModel {
        // Unlike the single-type screen, this one takes no PickStockType parameter and gets only
        // the shared PickStockUseCase.
        PickStockMainViewModel(
            userScope.get<PickStockUseCase>()
        )
    }

    // Market Main
    viewModel {
        // Has no dependencies, so nothing is resolved from any scope.
        MarketMainViewModel()
    }

    // Profile
    viewModel {
        // Gets commonWeb from the default scope by the parameter's type, as AnnouncementViewModel
        // and EditAvatarViewModel do.
        ProfileViewModel(commonWeb = get())
    }

    // Edit AvatarView
    viewModel {
        // Shares the commonWeb dependency with the profile screen. It is resolved through get()
        // and not from the user scope.
        EditAvatarViewModel(commonWeb = get())
    }
    //DetailTrendViewModel
    viewModel { (stockId: StringQualifier) ->
        DetailTrendViewModel(
            userScope.get<StockDetailUseCase>(stockId)
        )
    }
}
