package com.privovio.publicfeature.cache

import java.lang.reflect.Type
import java.util.List

/**
 * 讓 gson 可以轉換 List<Xxx>
 */
class ListOf(wrapped: Type) : GenericOf(List::class.java, wrapped)
