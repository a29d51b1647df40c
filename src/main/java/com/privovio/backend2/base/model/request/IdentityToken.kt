package com.privovio.backend2.base.model.request

/**
 * The identity token (a JSON Web Token) that names the signed-in member.
 *
 * @property originContent the token as the server issued it; "" or "{}" when there is none
 */
class IdentityToken(val originContent: String = "") {

    private val claims by lazy { JwtPayload.claims(originContent) }

    /** The member's GUID (claim `memberGuid`); "" without a token. */
    val memberGuid: String
        get() = JwtPayload.claim(claims, "memberGuid")

    /** The member's numeric id as text (claim `memberId`, else `sub`); "" without a token. */
    val memberId: String
        get() = JwtPayload.claim(claims, "memberId", "sub")

    /** True when no member is signed in. */
    fun isEmpty(): Boolean = claims == null

    override fun equals(other: Any?): Boolean =
        other is IdentityToken && other.originContent == originContent

    override fun hashCode(): Int = originContent.hashCode()

    override fun toString(): String = "IdentityToken(memberGuid=$memberGuid, memberId=$memberId)"
}
