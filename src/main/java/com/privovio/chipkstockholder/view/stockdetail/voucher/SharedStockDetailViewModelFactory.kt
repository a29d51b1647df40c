/*
 * Resolves a StockDetailViewModel through Koin only when invoked, so the factory can serve as a
 * lazy initializer. The instance lives in the view model store of the owner that the producer
 * returns, so fragments passing the same owner share it.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedStockDetailViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<StockDetailViewModel> {
    /**
     * The owner is read anew on each call. Explicit extras override the fragment's default
     * creation extras, and the Koin scope comes from the fragment.
     */
    override fun invoke(): StockDetailViewModel = resolveViewModel(
        StockDetailViewModel::class,
        owner().viewModelStore,
        extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier = qualifier,
        scope = fragment.getKoinScope(),
        parameters = parameters
    )
}
