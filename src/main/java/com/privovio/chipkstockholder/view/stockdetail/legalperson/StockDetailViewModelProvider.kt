/*
 * Resolves StockDetailViewModel through Koin into the ViewModelStore of the owner that
 * ownerProducer supplies, so repeated calls against one store yield one shared instance. Extras
 * fall back to the fragment's defaults when extrasProducer is null or returns null, and the lookup
 * uses the fragment's Koin scope.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * 取得 StockDetailViewModel ([StockDetailViewModel]) 實體
 */
private class StockDetailViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?,
) : (() -> ViewModel) {

    override fun invoke(): ViewModel {
        // ownerProducer is called on each invoke, not at construction, so it may safely refer to
        // an owner that exists only after creation.
        return resolveViewModel(
            vmClass = StockDetailViewModel::class,
            viewModelStore = ownerProducer().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
