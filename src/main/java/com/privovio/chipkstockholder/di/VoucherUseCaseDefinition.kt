/*
 * Builds a voucher use case from two scopes. The legal person trade history use case is resolved
 * through the userScope extension, while the repository comes from the current scope.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.ext.userScope
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import com.privovio.chipkstockholder.model.voucher.VoucherUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VoucherUseCaseDefinition : Function2<Scope, ParametersHolder, VoucherUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VoucherUseCase {
        return VoucherUseCaseImpl(
            legalPersonTradeHistoryUseCase = scope.userScope.get(),
            dtnoRepository = scope.get()
        )
    }
}
