package com.privovio.community.model.profile

import com.privovio.community.source.local.memberinfo.MemberInfoEntity

/** Members' nicknames and avatars, kept a while in the community database. */
interface ProfileRepository {
    suspend fun getMemberInfo(memberIds: List<Long>): Result<List<MemberInfoEntity>>
}
