/*
 * Interface that gives the target string of an information item, found by the InformationKey of
 * its type, or null for a type without targets.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Gives the target of an item of a key's type, or null when the type has no target.
 */
interface AdditionalInformationTargetFinder {
    fun findTarget(
        key: InformationKey,
        information: AdditionalInformation
    ): String?

    @Deprecated(
        message = "Use findTarget(key, information) instead.",
        replaceWith = ReplaceWith(
            "this.findTarget(key = typeKClass.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Overload for callers that hold a KClass. It converts the class with informationKey() and
     * delegates, so implementers write only the key-based method.
     */
    fun findTarget(
        typeKClass: KClass<*>,
        information: AdditionalInformation
    ): String? = findTarget(typeKClass.informationKey(), information)
}
