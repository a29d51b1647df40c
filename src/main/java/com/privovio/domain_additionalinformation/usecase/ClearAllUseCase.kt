/*
 * Forwards clear requests for one information key to AdditionalInformationRepository.onClearAll.
 * Every overload ends in invoke(key, payloads): the deprecated KClass overloads turn the class
 * into a key with informationKey(), and overloads without payloads pass every ClearType constant,
 * so leaving out payloads asks for clearing under all clear types.
 */
package com.privovio.domain_additionalinformation.usecase

import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlin.reflect.KClass

/**
 * 清除此類型的所有 cache 和 socket 訂閱。
 */
class ClearAllUseCase(private val repository: AdditionalInformationRepository) {

    @Deprecated(
        message = "Use invoke(key, payloads) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey())",
            "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend operator fun invoke(typeKClass: KClass<*>) {
        // ClearType.values() lists the constants in declaration order, so adding a constant to
        // ClearType widens what this default clears.
        return invoke(typeKClass.informationKey(),
            ClearType.values().toList())
    }

    suspend operator fun invoke(key: InformationKey) {
        return invoke(key,
            ClearType.values().toList())
    }

    @Deprecated(
        message = "Use invoke(key, payloads) instead.",
        replaceWith = ReplaceWith("this.invoke(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend operator fun invoke(typeKClass: KClass<*>,
                                payloads: List<Any>) {
        return invoke(typeKClass.informationKey(),
            payloads)
    }

    /**
     * The only overload that reaches the repository; payloads is List<Any>, so non-ClearType
     * values and an empty list are forwarded unchanged.
     */
    suspend operator fun invoke(key: InformationKey,
                                payloads: List<Any>) {
        repository.onClearAll(
            key = key,
            payloads = payloads
        )
    }
}
