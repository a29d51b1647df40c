package com.privovio.domain_additionalinformation.extension

import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.KClassInformationKey
import kotlin.reflect.KClass

/**
 * The [InformationKey] of an information class.
 */
fun KClass<*>.informationKey(): InformationKey = KClassInformationKey(this)
