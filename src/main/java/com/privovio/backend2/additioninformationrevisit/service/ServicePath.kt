package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.base.ServicePaths

/**
 * The paths of the additional-information queries, relative to the domain.
 */
data class ServicePath(
    val all: String = ServicePaths.ADDITIONAL_INFORMATION_ALL,
    val target: String = ServicePaths.ADDITIONAL_INFORMATION_TARGET,
    val multiple: String = ServicePaths.ADDITIONAL_INFORMATION_MULTIPLE,
    val otherQuery: String = ServicePaths.ADDITIONAL_INFORMATION_OTHER_QUERY,
    val previousAll: String = ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_ALL,
    val previousTarget: String = ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_TARGET,
    val previousMultiple: String = ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_MULTIPLE,
    val previousOtherQuery: String = ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_OTHER_QUERY
)
