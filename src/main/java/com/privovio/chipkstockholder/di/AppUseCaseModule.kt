/*
 * Declares, in one Koin module, the use cases that live inside the user scope. Each definition
 * passes the scope and the call parameters to a factory object, so the construction logic lives in
 * those objects. A scoped definition gives one instance per open scope, created on first request.
 * The two definitions with onClose run a releaser on their instance when the scope closes.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import org.koin.core.module.Module
import org.koin.dsl.onClose
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * 處理 appUseCaseModule
 *
 * 通用性的 UseCase 放置區域，所有定義皆屬於 [USER_SCOPE_QUALIFIER] 的 scope
 */
fun getAppUseCaseModule(): Module = module {
	scope(USER_SCOPE_QUALIFIER) {
		scoped { MainStockHolderUseCaseFactory(this, it) }
		scoped { CustomGroupUseCaseFactory(this, it) }

		scoped(StockDetailQualifier.CustomGroup.DetailCommKeyWithName.named) {
			CustomGroupDetailKeyWithNameFactory(this, it)
		}
		// Koin keys a definition by type plus qualifier, so this definition and the
		// BaseInformationUseCase below can share one qualifier.
		scoped(StockDetailQualifier.CustomGroup.DetailUseCase.named) {
			StockDetailUseCaseFactory(this, it)
		} onClose StockDetailUseCaseReleaser
		scoped(StockDetailQualifier.PickStock.DetailCommKeyWithName.named) {
			PickStockDetailKeyWithNameFactory(this, it)
		}

		scoped { LegalPersonTradeHistoryUseCaseFactory(this, it) }

		scoped(StockDetailQualifier.CustomGroup.DetailUseCase.named) {
			CustomGroupBaseInformationUseCaseFactory(this, it)
		}
		scoped(StockDetailQualifier.PickStock.DetailUseCase.named) {
			PickStockBaseInformationUseCaseFactory(this, it)
		}

		scoped { MarketUseCaseFactory(this, it) }
		scoped { MarqueeUseCaseFactory(this, it) } onClose MarqueeUseCaseReleaser
	}
}

val USER_SCOPE_QUALIFIER: StringQualifier = named("app_chipk_stock_holder_user_scope")
