/*
 * Decides speak permission on the IO dispatcher from two CommonPermission checks, then caches the
 * outcome in the shared MemberPermissionData.
 */
package com.privovio.discussblock.model.speakpermission

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.utils.MemberPermissionData
import kotlinx.coroutines.withContext

class SpeakPermissionImpl(
    private val commonPermission: CommonPermission,
    private val memberPermissionData: MemberPermissionData,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : SpeakPermission {

    override suspend fun checkSpeakPermission(): MemberPermissionType = withContext(dispatcher.io()) {
        val isBindPhone = commonPermission.isBindPhone()
        val isEmailInWhitelist = commonPermission.isEmailInRemoteConfigWhitelist()
        // Either one is enough for Pass; for example, an unbound phone with a whitelisted email
        // still passes.
        val type = if (isBindPhone.not() && isEmailInWhitelist.not()) {
            MemberPermissionType.NoPass
        } else {
            MemberPermissionType.Pass
        }

        // Caching here lets MemberPermissionTypeManager skip both checks later.
        memberPermissionData.memberPermissionDataType = type
        return@withContext type
    }
}
