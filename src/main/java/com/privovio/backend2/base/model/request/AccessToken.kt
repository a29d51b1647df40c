package com.privovio.backend2.base.model.request

/**
 * The access token (a JSON Web Token) sent as `Authorization: Bearer <token>`.
 *
 * @property originContent the token as the server issued it; "" or "{}" when there is none
 */
class AccessToken(val originContent: String = "") {

    private val claims by lazy { JwtPayload.claims(originContent) }

    /** The member the token was issued to (claim `memberId`, else `sub`); "" without a token. */
    val memberId: String
        get() = JwtPayload.claim(claims, "memberId", "sub")

    /** True when there is no token to send. */
    fun isEmpty(): Boolean = claims == null

    override fun equals(other: Any?): Boolean =
        other is AccessToken && other.originContent == originContent

    override fun hashCode(): Int = originContent.hashCode()

    override fun toString(): String = "AccessToken(memberId=$memberId)"
}
