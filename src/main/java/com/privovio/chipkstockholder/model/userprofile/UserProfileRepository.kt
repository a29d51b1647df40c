package com.privovio.chipkstockholder.model.userprofile

import io.reactivex.Single

/**
 * Repository 端介面，負責取得用戶 Profile。
 */
interface UserProfileRepository {
    /**
     * 取得用戶資訊資料。
     *
     * @return Single event.
     */
    fun getData(): Single<RepositoryUserProfile>
}
