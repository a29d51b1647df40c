/*
 * Resolves StockDetailViewModel through Koin using the view-model store of whatever owner
 * storeProducer returns. Callers resolving through the same owner therefore get the same instance.
 * The producers run only when this is invoked, not at construction.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class StockDetailViewModelProvider(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val storeProducer: () -> ViewModelStoreOwner,
        private val extrasProducer: (() -> CreationExtras)?,
        private val parametersProducer: (() -> ParametersHolder)?
) : () -> StockDetailViewModel {
    override fun invoke(): StockDetailViewModel {
        return resolveViewModel(
                StockDetailViewModel::class,
                storeProducer().viewModelStore,
                extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
                scope = fragment.getKoinScope(),
                parameters = parametersProducer,
                qualifier = qualifier
        )
    }
}
