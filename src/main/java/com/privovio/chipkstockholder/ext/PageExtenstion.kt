/*
 * Maps navigation pages to pick-stock types and to the Koin qualifiers that select the stock
 * detail use cases. A null page, or any page that is neither PickStock nor CustomGroup, falls back
 * to the CustomGroup qualifiers.
 */
package com.privovio.chipkstockholder.ext

import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.stockdetail.StockDetailQualifier
import org.koin.core.qualifier.StringQualifier

/**
 * The when has no else branch, so it must list every Page.PickStock case. Each long or short One,
 * Two and Three maps to the Dtno of the same number.
 */
fun Page.PickStock.asPickStockType(): PickStockType {
    return when (this) {
        Page.PickStock.LongType.One -> PickStockType.LongType.Dtno.One
        Page.PickStock.LongType.Two -> PickStockType.LongType.Dtno.Two
        Page.PickStock.LongType.Three -> PickStockType.LongType.Dtno.Three
        Page.PickStock.ShortType.One -> PickStockType.ShortType.Dtno.One
        Page.PickStock.ShortType.Two -> PickStockType.ShortType.Dtno.Two
        Page.PickStock.ShortType.Three -> PickStockType.ShortType.Dtno.Three
    }
}

/**
 * 轉換成 [StockDetailUseCase] 需要的 qualifier.
 */
fun Page?.toDetailUseCaseQualifier(): StringQualifier =  when (this) {
    is Page.PickStock -> StockDetailQualifier.PickStock.DetailUseCase.named
    is Page.CustomGroup -> StockDetailQualifier.CustomGroup.DetailUseCase.named
    else -> StockDetailQualifier.CustomGroup.DetailUseCase.named
}

/**
 * 轉換成 [StockDetailBaseInformationUseCase] 需要的 qualifier.
 */
fun Page?.toDetailBaseInformationUseCaseQualifier(): StringQualifier =  when (this) {
    is Page.PickStock -> StockDetailQualifier.PickStock.DetailBaseInformation.named
    is Page.CustomGroup -> StockDetailQualifier.CustomGroup.DetailBaseInformation.named
    else -> StockDetailQualifier.CustomGroup.DetailBaseInformation.named
}
