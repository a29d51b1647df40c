package com.privovio.additionalinformation

/**
 * Marks the field of an [Information] class that holds the target (the subscribed key).
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
annotation class TargetParam
