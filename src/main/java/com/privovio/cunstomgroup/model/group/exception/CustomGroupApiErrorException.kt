package com.privovio.cunstomgroup.model.group.exception

import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider

/**
 * A custom group request failed.
 *
 * @property api the request
 * @property code why: network, server, ...
 */
class CustomGroupApiErrorException(
    action: CustomGroupApi.API,
    errorCode: CustomGroupProvider.ErrorCode,
    throwable: Throwable?
) : Exception(action.name, throwable) {
    val api: CustomGroupApi.API = action
    val code: CustomGroupProvider.ErrorCode = errorCode
}
