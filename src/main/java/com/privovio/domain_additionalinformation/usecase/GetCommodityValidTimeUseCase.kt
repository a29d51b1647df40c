/*
 * Fetches the CommodityValidTime for a key and target and returns it as a Result. The deprecated
 * KClass overload converts the class with informationKey() and forwards to the key-based invoke.
 * If no target is given, the string non_filter_default_target is sent. The repository call runs on
 * the injected dispatcher, which is Dispatchers.Default unless another is supplied.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取得公司有效時間
 */
class GetCommodityValidTimeUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * @param target 公司代號
     */
    @Deprecated(message = "Use getCommodityValidTime(key, target) instead.", replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey(), target = target)", "com.privovio.domain_additionalinformation.extension.informationKey"))
    suspend operator fun invoke(
        typeKClass: KClass<*>,
        target: String = "non_filter_default_target"
    ) = invoke(key = typeKClass.informationKey(), target = target)

    /**
     * @param target 公司代號
     */
    suspend operator fun invoke(
        key: InformationKey,
        target: String = "non_filter_default_target"
    ): Result<CommodityValidTime> {
        return withContext(dispatcher) {
            // getOrThrow turns a failed repository Result into an exception, and the catch turns
            // it back into Result.failure. Any other Throwable from the call, including coroutine
            // cancellation, is caught the same way.
            try {
                val result = repository.getCommodityValidTime(
                    key = key,
                    target = target
                ).getOrThrow()
                Result.success(result)
            } catch (e: Throwable) {
                Result.failure(exception = e)
            }
        }
    }
}
