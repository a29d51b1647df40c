package com.privovio.loginlibrary.module.provider.rule

import com.privovio.loginlibrary.util.MemberProfileData

/**
 * Reads the logged-in member's profile from the server.
 */
interface MemberProfileProvider {
    suspend fun getMemberProfile(): Result<MemberProfileData>
}
