/*
 * Turns a pick-stock list of a given type into a live flow of stock key and name pairs for the
 * stock detail screen. Each real-time display entry is mapped to a pair, and repeated equal lists
 * are dropped. Only the pick-stock parameter is handled here.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 用於精選股票資訊
 */
class PickStockDetailKeyWithNameUseCaseImpl(
    private val pickStockUseCase: PickStockUseCase
) : DetailKeyWithNameUseCase {

    override fun getCommKeyWithNameFlow(param: KeyWithNameParam): Flow<List<CommKeyWithName>> {
        return when (param) {
            is KeyWithNameParam.FromPickStock -> {
                // The mapping runs on Dispatchers.Default. distinctUntilChanged compares whole
                // lists, so an update with the same keys and names in the same order emits
                // nothing.
                pickStockUseCase.getPickStockRealTimeFlow(param.pickStockType).map {
                    it.map { display -> CommKeyWithName(display.commKey, display.commName ?: "") }
                }.distinctUntilChanged().flowOn(Dispatchers.Default)
            }
            is KeyWithNameParam.FromCustomGroup -> {
                // A custom-group param throws IllegalArgumentException as soon as this method is
                // called, before any flow is built.
                throw IllegalArgumentException("This impl has no idea to deal with this argument.")
            }
        }
    }
}
