/*
 * Answers forum permission checks from three sources: the cached member profile for phone binding,
 * a remote-config email whitelist matched against the stored user account, and the user profile's
 * guest flag. Only the whitelist check switches to the IO dispatcher, because it reads remote
 * config and parses JSON.
 */
package com.privovio.chipkstockholder.model.speakpermission

import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.userprofile.RepositoryUserProfile
import com.privovio.discussblock.model.speakpermission.CommonPermission
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CommonPermission 的實作
 */
class CommonPermissionImpl(
    private val gson: Gson,
    private val userProfile: RepositoryUserProfile,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val memberProfileCache: MemberProfileCache,
    private val manager: LoginLibrarySharedPreferenceManager
) : CommonPermission {
    override suspend fun isBindPhone(): Boolean {
        return memberProfileCache.data.hasBindingCellphone
    }

    override suspend fun isEmailInRemoteConfigWhitelist(): Boolean {
        return withContext(Dispatchers.IO){
            // The remote value is parsed as a JSON array of strings. The check is true when the
            // stored user account contains any whitelisted entry. An empty array yields false.
            firebaseRemoteConfig.getString(RemoteConfigKey.ForumEmailWhitelist).let {
                val type = object : TypeToken<ArrayList<String>>(){}.type
                gson.fromJson<ArrayList<String>>(it,type)
            }.map {
                manager.userAccount.contains(it)
            }.contains(true)
        }
    }

    override fun isGuest(): Boolean {
        return userProfile.isGuest
    }
}
