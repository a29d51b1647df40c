package com.privovio.loginlibrary.module.service.base

/**
 * Owner of running services (a page): it keeps them so that it can cancel them when it goes away.
 */
interface ServiceManager {
    val serviceCollection: MutableList<GetServiceContract<*, *>>

    fun cancelServices()
}
