/*
 * Calls release on a pick-stock use case when one is given; null input is ignored.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase

object PickStockUseCaseReleaser: Function1<PickStockUseCase?, Unit> {
    override fun invoke(pickStockUseCase: PickStockUseCase?) {
        pickStockUseCase?.release()
    }
}
