package com.privovio.additionalinformation

/**
 * The column a field of an [Information] class is read from.
 *
 * @property columnName The column name sent by the server.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
annotation class ParseInfo(
    val columnName: String
)
