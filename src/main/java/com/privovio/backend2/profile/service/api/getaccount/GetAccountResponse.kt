package com.privovio.backend2.profile.service.api.getaccount

/**
 * 查詢收件email
 *
 * @property cellphone 手機
 * @property contactEmail 聯絡用的email
 * @property email 帳號email
 * @property facebook facebook第三方account
 * @property signupDate 開戶時間
 */
data class GetAccountResponse(
    val cellphone: String?,
    val contactEmail: String?,
    val email: String?,
    val facebook: String?,
    val signupDate: String?
) {
    /**
     * Lists all five fields in declaration order, and a null field prints as the text "null".
     */
    override fun toString(): String {
        return "GetAccountResponse(cellphone=$cellphone, contactEmail=$contactEmail, email=$email, facebook=$facebook, signupDate=$signupDate)"
    }
}
