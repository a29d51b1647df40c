/*
 * Resolves a VoucherViewModel through Koin on each invoke, using the view model store of whatever
 * owner ownerProducer returns at that moment, so the factory can back a lazy delegate.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class VoucherViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<VoucherViewModel> {
    /**
     * Explicit extras win over the fragment's default creation extras, and the Koin scope is taken
     * from the fragment itself.
     */
    override fun invoke(): VoucherViewModel = resolveViewModel(
        VoucherViewModel::class,
        ownerProducer().viewModelStore,
        extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier = qualifier,
        scope = fragment.getKoinScope(),
        parameters = parameters
    )
}
