/*
 * Resolves StockDetailViewModel through Koin, bound to the activity's ViewModelStore and Koin
 * scope. Repeated invocations therefore get the instance already held in that store rather than
 * building a new one.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class StockDetailViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> StockDetailViewModel {
    override fun invoke(): StockDetailViewModel {
        return resolveViewModel<StockDetailViewModel>(
            vmClass = StockDetailViewModel::class,
            viewModelStore = activity.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = activity.getKoinScope(),
            parameters = parameters
        )
    }
}
