/*
 * Key pairing two classes and a string, equal when all three match.
 */
package com.privovio.additionalinformation.model.subscription

import kotlin.reflect.KClass

data class HistoryReceiveKey(
	val needKClass: KClass<*>,
	val sourceKClass: KClass<*>,
	val value: String
)
