package com.privovio.backend2.additioninformationrevisit.service.api.getmultiple

/**
 * GetMultiple 查詢參數
 */
internal interface IGetMultipleValue {
    /**
     * The request, serialized as JSON.
     */
    fun getValue(): String
}
