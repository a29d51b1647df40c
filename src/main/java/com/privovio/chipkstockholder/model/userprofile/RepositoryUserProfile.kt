package com.privovio.chipkstockholder.model.userprofile

/**
 * Repository 端的 UserProfile。
 *
 * 此物件既暴露為 [RepositoryUserProfile]，也可以用 [UserProfileUseCase] 當中的
 * [UserProfile] 作為表示。
 */
data class RepositoryUserProfile(
        val name: String,
        val avatarImage: String,
        val showAccount: String,
        val channelId: Long,
        val isFirstUse: Boolean,
        val registerTime: String,
        val isGuest: Boolean
)
