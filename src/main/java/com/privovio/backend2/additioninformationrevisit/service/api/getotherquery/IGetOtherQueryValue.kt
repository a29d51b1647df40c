/*
 * Implemented by GetSomeTick, whose getValue returns its request serialized as JSON.
 */
package com.privovio.backend2.additioninformationrevisit.service.api.getotherquery

interface IGetOtherQueryValue {
    fun getValue(): String
}
