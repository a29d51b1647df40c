package com.privovio.additionalinformation

import kotlin.reflect.KClass

/**
 * Marks an [AdditionalInformationManager] subclass; its generated `<Name>_Impl` wires the handlers
 * and configurations for [dataClasses].
 *
 * @property dataClasses The [Information] classes the manager serves.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Manager(
    val dataClasses: Array<KClass<*>>
)
