package com.privovio.backend2.additioninformationrevisit.service.api.request

import com.google.gson.annotations.SerializedName

/**
 * One processing step the server applies to the rows before answering, in list order.
 *
 * @property type the step's name
 * @property json the step's arguments as JSON
 */
data class ProcessStep(
    @SerializedName("type")
    val type: String,
    @SerializedName("json")
    val json: String
)
