package com.privovio.loginlibrary.module.service.base

import com.privovio.loginlibrary.module.response.ErrorResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * A login-library request to a backend2 web service. Subclasses write [request]; the base runs it
 * on the IO dispatcher, registers itself with the [ServiceManager] meanwhile and reports the
 * outcome to the result event on the main thread. Its web services come from Koin.
 */
abstract class Backend2Service<P, R> : GetServiceContract<P, R>, KoinComponent {

    private var resultEvent: OnServiceResult<R>? = null

    private var job: Job? = null

    abstract suspend fun request(param: P): Result<R>

    override fun setResultEvent(resultEvent: OnServiceResult<R>) {
        this.resultEvent = resultEvent
    }

    override fun startGetServiceBackgroundThread(param: P, serviceManager: ServiceManager) {
        serviceManager.serviceCollection.add(this)
        job = scope.launch {
            val result = try {
                request(param)
            } catch (e: Exception) {
                Result.failure(e)
            }
            withContext(Dispatchers.Main) {
                serviceManager.serviceCollection.remove(this@Backend2Service)
                val event = resultEvent ?: return@withContext
                result.fold(
                    onSuccess = { event.onCheckResponse(it) },
                    onFailure = { error ->
                        val serverError = toServerError(error)
                        if (serverError != null) {
                            event.onCheckServerError(serverError)
                        } else {
                            event.onCheckException(error as? Exception ?: Exception(error))
                        }
                    }
                )
            }
        }
    }

    override fun cancelService() {
        job?.cancel()
        job = null
    }

    /** The server's error code and message when [error] is an answer of the server, else null. */
    protected open fun toServerError(error: Throwable): ErrorResponse.Error? = ServerErrors.toServerError(error)

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
