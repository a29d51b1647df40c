/*
 * Calls release on a custom group use case only when one is given, so null input does nothing.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase

object CustomGroupUseCaseReleaser: Function1<CustomGroupUseCase?, Unit> {
    override fun invoke(customGroupUseCase: CustomGroupUseCase?) {
        customGroupUseCase?.release()
    }
}
