package com.privovio.loginlibrary.util

import com.google.gson.Gson
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The member profile in memory, kept in step with the stored copy.
 *
 * @param preferences where the profile is stored between runs
 * @param fetchProfile reads the profile of the logged-in member from the server
 */
class MemberProfileCache(
    private val preferences: LoginLibrarySharedPreferenceManager,
    private val gson: Gson,
    private val fetchProfile: suspend () -> Result<MemberProfileData>
) {

    /** How [update] refreshes the profile. */
    sealed class Update {
        /** Reloads the stored profile (after a login wrote it). */
        object FromLocal : Update()

        /** Fetches the profile from the server and stores it. */
        object MemberProfile : Update()
    }

    private val mutex = Mutex()

    @Volatile
    var data: MemberProfileData = readLocal()
        private set

    /**
     * Refreshes [data]. A failed fetch keeps the profile as it was and is returned as a failure.
     */
    suspend fun update(update: Update): Result<MemberProfileData> = mutex.withLock {
        when (update) {
            Update.FromLocal -> {
                data = readLocal()
                Result.success(data)
            }
            Update.MemberProfile -> fetchProfile().onSuccess { save(it) }
        }
    }

    /** Stores [profile] and makes it the current one. */
    fun save(profile: MemberProfileData) {
        preferences.memberProfile = gson.toJson(profile)
        data = profile
    }

    /** Forgets the profile (logout). */
    fun clear() {
        preferences.memberProfile = null
        data = MemberProfileData.EMPTY
    }

    private fun readLocal(): MemberProfileData {
        val json = preferences.memberProfile ?: return MemberProfileData.EMPTY
        return runCatching { gson.fromJson(json, MemberProfileData::class.java) }.getOrNull()
            ?: MemberProfileData.EMPTY
    }
}
