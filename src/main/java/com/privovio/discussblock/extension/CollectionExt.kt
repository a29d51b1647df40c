package com.privovio.discussblock.extension

/**
 * Returns a list containing all elements from this [Iterable], in order.
 * Each element for which [predicate] returns true is replaced by the result
 * of [transform]; the other elements are kept as they are.
 *
 * @param [predicate] A predicate will be evaluated on every element from this [Iterable].
 * @param [transform] A transform function applied on every element that satisfies
 * by [predicate].
 *
 */
fun <T> Iterable<T>.replaceWhile(
	predicate: (T) -> Boolean,
	transform: (T) -> T,
): List<T> = map {
	// Every matching element is replaced, not only a leading run. Non-matching elements keep their
	// position.
	if (predicate(it)) transform(it) else it
}

/**
 * Returns a list containing all elements from this [Iterable], in order.
 * Each element for which [predicate] returns a non-null value is replaced by the result
 * of [transform] applied to the element and that value; the other elements are kept as they are.
 *
 * @param [predicate] A predicate will be evaluated on every element from this [Iterable].
 * @param [transform] A transform function applied on every element that satisfies
 * by [predicate].
 *
 */
inline fun <T, R : Any> Iterable<T>.replaceWhileNotNull(
	predicate: (T) -> R?,
	crossinline transform: (T, R) -> T,
): List<T> = map {
	// The predicate is called once per element. Its non-null result is passed to transform, so the
	// check and the data used to rebuild the element come from one call.
	val result = predicate(it)
	if (result != null) {
		transform(it, result)
	} else {
		it
	}
}
