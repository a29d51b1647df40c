package com.privovio.backend2.di

import com.privovio.backend2.base.di.backendBaseModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every backend module in one: the shared base and each service's web.
 */
val backendServicesModule: Module = module {
    includes(
        backendBaseModule
    )
}
