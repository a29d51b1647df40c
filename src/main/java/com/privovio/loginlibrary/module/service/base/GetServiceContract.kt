package com.privovio.loginlibrary.module.service.base

/**
 * A request of the login library that runs in the background and reports to its
 * [OnServiceResult] on the main thread.
 */
interface GetServiceContract<P, R> {
    fun setResultEvent(resultEvent: OnServiceResult<R>)

    fun startGetServiceBackgroundThread(param: P, serviceManager: ServiceManager)

    fun cancelService()
}
