package com.privovio.backend2.base.extension

import com.privovio.backend2.base.model.request.AccessToken

/**
 * The `Authorization` header value for this token: `Bearer <token>`.
 */
fun AccessToken.createAuthorizationBearer(): String = "Bearer $originContent"
