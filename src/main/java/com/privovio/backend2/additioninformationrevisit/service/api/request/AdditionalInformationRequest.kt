package com.privovio.backend2.additioninformationrevisit.service.api.request

import com.google.gson.annotations.SerializedName

/**
 * The body of every additional-information query. Fields a query does not use are left out.
 *
 * @property typeName the information type (all, target, multiple)
 * @property requestType the request type (other query)
 * @property responseType the type of the rows answered (other query)
 * @property columnNames the columns of each answered row, in this order
 * @property keyNamePath the key path the [value] is matched against (target, multiple)
 * @property value the target value, or the query's JSON (other query)
 * @property channels the signal channels (signal)
 * @property processSteps steps the server applies to the rows, in order
 */
data class AdditionalInformationRequest(
    @SerializedName("typeName")
    val typeName: String? = null,
    @SerializedName("requestType")
    val requestType: String? = null,
    @SerializedName("responseType")
    val responseType: String? = null,
    @SerializedName("columnNames")
    val columnNames: List<String>? = null,
    @SerializedName("keyNamePath")
    val keyNamePath: List<String>? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("channels")
    val channels: List<String>? = null,
    @SerializedName("processSteps")
    val processSteps: List<ProcessStep>? = null
)
