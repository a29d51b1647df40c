package com.privovio.loginlibrary.module.response

/**
 * A login's result: the member's identity guid and id.
 */
class LoginResponse(val identityId: String, val memberId: Int)
