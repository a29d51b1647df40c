/*
 * Reads the cached market-data valid time for a class by forwarding it to
 * AdditionalInformationCacheValidRepository and returning the value unwrapped, so any repository
 * exception reaches the caller directly.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime
import com.privovio.domain_additionalinformation.repository.AdditionalInformationCacheValidRepository
import kotlin.reflect.KClass

/**
 * 取得緩存的資訊時間
 */
@Deprecated("Deprecate at 5.1.0")
class GetCacheValidTimeUseCase(
	private val repository: AdditionalInformationCacheValidRepository
) {

suspend operator fun invoke(targetKClass: KClass<*>): MarketDataCacheValidTime{
	return repository.getCacheMarketDataCacheValidTime(targetKClass = targetKClass)
}
}
