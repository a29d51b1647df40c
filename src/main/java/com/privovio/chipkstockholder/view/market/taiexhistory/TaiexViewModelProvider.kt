/*
 * Resolves TaiexHistoryViewModel through Koin on demand: each invoke asks ownerProducer for the
 * store owner, then has resolveViewModel look up or create the model in that owner's store.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class TaiexViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> TaiexHistoryViewModel {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): TaiexHistoryViewModel {
        // The key is null; extras come from extrasProducer when given, otherwise from the
        // fragment's defaults, and definitions are searched in the fragment's Koin scope.
        return resolveViewModel(
            TaiexHistoryViewModel::class,
            ownerProducer().viewModelStore,
            null,
            extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier,
            fragment.getKoinScope(),
            parameters
        )
    }
}
