package com.privovio.additionalinformation.model.subscription

import kotlin.reflect.KClass

/**
 * The key of multiple receive.
 *
 * @property needKClass The [KClass] which need the [value].
 * @property sourceKClass The [KClass] reference the [value].
 * @property value The subscribe value.
 */
data class MultipleReceiveKey(
    val needKClass: KClass<*>,
    val sourceKClass: KClass<*>,
    val value: String
)
