/*
 * Builds the MajorShareholderViewModel through Koin when invoked, so the class can act as the
 * factory lambda for a view-model provider. It takes the store from ownerProducer and uses the
 * caller's extras, or else the fragment's default creation extras. It resolves the view model in
 * the fragment's Koin scope with the given qualifier and parameters.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [MajorShareholderViewModel] through Koin for the given fragment.
 */
class MajorShareholderViewModelProducer(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<ViewModel> {
    /**
     * resolveViewModel is marked as internal Koin API, so the call needs this opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {
        return resolveViewModel(
            vmClass = MajorShareholderViewModel::class,
            viewModelStore = ownerProducer().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
