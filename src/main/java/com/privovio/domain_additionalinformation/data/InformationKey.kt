package com.privovio.domain_additionalinformation.data

import kotlin.reflect.KClass

/**
 * Identifies one kind of [AdditionalInformation]: either by its class, or by a free string for
 * configs registered at run time (for example a sheet query).
 */
sealed class InformationKey

/**
 * Key of an information class.
 */
data class KClassInformationKey(val typeKClass: KClass<*>) : InformationKey()

/**
 * Key given by a string.
 */
data class StringInformationKey(val value: String) : InformationKey()
