package com.privovio.backend2.authorization.service.api.getexpiredtime

/** A kind of paid authorization, by the name the server knows. */
enum class Type(val value: String) {
    DEFAULT("default"),
    MOBILE_PAID("mobilePaid")
}
