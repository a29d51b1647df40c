/*
 * Declares a single method that receives an array of Kotlin classes and a nested array of update
 * parameters.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.UpdateParam
import kotlin.reflect.KClass

interface UpdateChannelBase {
    fun updateChannel(
        tClazz: Array<KClass<*>>,
        values: Array<Array<UpdateParam>>
    )
}
