package com.privovio.chipkstockholder.model.userprofile

import io.reactivex.Single

/**
 * 負責 Repository 端的 [UserProfileRepository] 的實作。
 * 此物件只儲存用戶 Profile，不負責取得。
 *
 * @param userProfile The user profile to provide.
 */
class UserProfileRepositoryImpl(private val userProfile: RepositoryUserProfile) :
        UserProfileRepository {
    override fun getData(): Single<RepositoryUserProfile> {
        // Deferred: every subscription emits the same stored profile; nothing is fetched.
        return Single.fromCallable { userProfile }
    }
}
