package com.privovio.loginlibrary.util

/**
 * The logged-in member's profile as the app shows it. [EMPTY] stands for no member.
 */
data class MemberProfileData(
    val memberPk: Int = 0,
    val nickName: String = "",
    val headImagePath: String = "",
    val channelId: Long = 0,
    val registerTime: String = "",
    val hasBindingCellphone: Boolean = false,
    val cellphone: String = "",
    val loginEmail: String = ""
) {
    companion object {
        @JvmField
        val EMPTY = MemberProfileData()
    }
}
