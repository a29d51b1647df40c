package com.privovio.discussblock.model.vo

import java.lang.reflect.Type

/**
 * Helper class to build the Generic type of a [List] of [wrapped].
 *
 * @see GenericOf
 */
class ListOf(wrapped: Type) : GenericOf(List::class.java, wrapped)
