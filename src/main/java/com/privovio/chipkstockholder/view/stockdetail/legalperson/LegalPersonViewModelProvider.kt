/*
 * Resolves LegalPersonViewModel through Koin into the ViewModelStore of whatever owner
 * ownerProducer returns, so that owner decides how long the instance lives and who shares it.
 * Creation extras come from extrasProducer, or from the fragment's defaults when it is absent or
 * returns null.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * 取得 LegalPersonViewModel ([LegalPersonViewModel]) 實體
 */
private class LegalPersonViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : (() -> ViewModel) {

    override fun invoke(): ViewModel {
        // Both producers run on every invocation, not at construction, so the owner must be
        // available when this is called. The same store returns the cached instance.
        return resolveViewModel(
            vmClass = LegalPersonViewModel::class,
            viewModelStore = ownerProducer().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
