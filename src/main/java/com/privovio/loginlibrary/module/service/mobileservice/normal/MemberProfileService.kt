/*
 * Fetches the current member's profile through CommonWeb.getMemberProfile and copies it into a
 * MemberProfile. Every missing field gets a default. A failed call, or a success with no value,
 * becomes Result.failure.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class MemberProfileService : Backend2Service<Unit, MemberProfileService.MemberProfile>() {

    /**
     * 會員profile服務物件
     */
    private val commonWeb = get<CommonWeb>()
    override suspend fun request(param: Unit): Result<MemberProfile> {
        val requestMemberProfile = commonWeb.getMemberProfile()

        // A success whose value is null counts as failure. In that case exceptionOrNull() is null,
        // so the result is "Unknown exception".
        return if (requestMemberProfile.isSuccess && requestMemberProfile.getOrNull() != null) {
            try {
                // The defaults are responseCode -1, channelId 0, empty strings for the text fields
                // and false for both Facebook flags. A profile with only an email therefore yields
                // -1, 0, "", that email, "", false, false, "", "".
                Result.success(
                    MemberProfile(
                        requestMemberProfile.getOrNull()?.responseCode ?: -1,
                        requestMemberProfile.getOrNull()?.channelId ?: 0,
                        requestMemberProfile.getOrNull()?.nickName.orEmpty(),
                        requestMemberProfile.getOrNull()?.email.orEmpty(),
                        requestMemberProfile.getOrNull()?.imagePath.orEmpty(),
                        requestMemberProfile.getOrNull()?.hasBindedFb ?: false,
                        requestMemberProfile.getOrNull()?.isUseFbImage ?: false,
                        requestMemberProfile.getOrNull()?.fBImage.orEmpty(),
                        requestMemberProfile.getOrNull()?.channelImage.orEmpty(),
                    )
                )
            } catch (e: Exception) {
                // Any Exception thrown while building the profile is returned as a failed Result
                // rather than thrown.
                Result.failure(e)
            }
        } else {
            Result.failure(requestMemberProfile.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

    /**
     * Plain class, not a data class, so two profiles with equal fields are not equal under ==.
     */
    class MemberProfile(
        val responseCode: Int,
        val channelId: Long,
        val nickName: String,
        val email: String,
        val imagePath: String,
        val hasBindedFb: Boolean,
        val isUseFbImage: Boolean,
        val fBImage: String,
        val channelImage: String
    )
}
