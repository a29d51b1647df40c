package com.privovio.domain_additionalinformation.data

/**
 * One server-side processing step (filter, sort, ...) applied to a query: its type name and its
 * argument as JSON.
 */
data class ProcessingStep(
    val type: String,
    val json: String
)
