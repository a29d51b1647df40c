/*
 * Registers the app's use cases in a Koin scope. Each one is created lazily, once per scope
 * instance, by its factory object. The object is applied as a ScopeDSL block. Use cases that hold
 * resources get an onClose releaser, which Koin calls with the instance when the scope closes.
 * Three interfaces are bound twice, once for the custom-group flow and once for stock picking, and
 * only the qualifier tells the two bindings apart.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCase
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.market.MarketUseCase
import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCase
import com.privovio.chipkstockholder.model.news.NewsUseCase
import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCase
import com.privovio.chipkstockholder.model.stockdetail.DetailKeyWithNameUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistoryUseCase
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import org.koin.dsl.ScopeDSL
import org.koin.dsl.onClose

/**
 * Nothing is built here; each factory runs on the first get for its type within a scope instance,
 * and later gets in that scope reuse the same object.
 */
internal object AppUseCaseScope : Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.scoped<MainStockHolderUseCase>(definition = MainStockHolderUseCaseFactory)
        // onClose is chained onto the definition just declared, so this releaser runs only for
        // CustomGroupUseCase; types without a hook, such as MainStockHolderUseCase, get no
        // callback.
        scope.scoped<CustomGroupUseCase>(definition = CustomGroupUseCaseFactory).onClose(CustomGroupUseCaseReleaser)
        scope.scoped<StockHolderRankingUseCase>(definition = StockHolderRankingUseCaseDefinition).onClose(
            StockHolderRankingUseCaseReleaser
        )
        scope.scoped<NewsUseCase>(definition = NewsUseCaseDefinition)
        scope.scoped<ShareholderStatisticUseCase>(definition = ShareholderStatisticUseCaseDefinition)
        // StockDetailUseCase is also bound for PickStock below, so a get without
        // StockDetailQualifier.CustomGroup.DetailUseCase.named cannot choose between them, and
        // giving both the same qualifier would let one definition override the other.
        scope.scoped<StockDetailUseCase>(
            qualifier = StockDetailQualifier.CustomGroup.DetailUseCase.named,
            definition = StockDetailUseCaseDefinition
        ).onClose(
            StockDetailUseCaseReleaser
        )
        scope.scoped<DetailKeyWithNameUseCase>(
            qualifier = StockDetailQualifier.CustomGroup.DetailCommKeyWithName.named,
            definition = CustomGroupDetailKeyWithNameFactory
        )

        // The pick-stock detail binding has its own factory and close hook
        // (StockDetailUseCaseCanceller), so it is created and shut down separately from the
        // custom-group one.
        scope.scoped<StockDetailUseCase>(
            qualifier = StockDetailQualifier.PickStock.DetailUseCase.named,
            definition = StockDetailUseCaseFactory
        ).onClose(
            StockDetailUseCaseCanceller
        )
        scope.scoped<DetailKeyWithNameUseCase>(
            qualifier = StockDetailQualifier.PickStock.DetailCommKeyWithName.named,
            definition = PickStockDetailKeyWithNameFactory
        )
        scope.scoped<LegalPersonTradeHistoryUseCase>(definition = LegalPersonTradeHistoryUseCaseFactory)
        // BaseInformationUseCase is split by flow qualifier as well, so callers must name either
        // the CustomGroup or the PickStock binding.
        scope.scoped<BaseInformationUseCase>(
            qualifier = StockDetailQualifier.CustomGroup.DetailBaseInformation.named,
            definition = CustomGroupBaseInformationUseCaseFactory
        )
        scope.scoped<BaseInformationUseCase>(
            qualifier = StockDetailQualifier.PickStock.DetailBaseInformation.named,
            definition = PickStockBaseInformationUseCaseFactory
        )
        scope.scoped<MarketUseCase>(definition = MarketUseCaseFactory)
        // Marquee and PickStock (84) are the last bindings with close hooks; the other use cases
        // are dropped with the scope without any callback.
        scope.scoped<MarqueeUseCase>(definition = MarqueeUseCaseFactory).onClose(MarqueeUseCaseReleaser)
        scope.scoped<TaiexHistoryUseCase>(definition = TaiexHistoryUseCaseDefinition)
        scope.scoped<VoucherUseCase>(definition = VoucherUseCaseDefinition)
        scope.scoped<IntentUseCase>(definition = IntentUseCaseDefinition)
        scope.scoped<PickStockUseCase>(definition = PickStockUseCaseDefinition).onClose(PickStockUseCaseReleaser)
        scope.scoped<InAppReviewUseCase>(definition = InAppReviewUseCaseDefinition)
    }
}
