/*
 * Exposes the user profile as one shared Flowable backed by a BehaviorProcessor. When the shared
 * stream gains its first subscriber, a single repository fetch starts on the io scheduler. The
 * fetched profile is converted and pushed into the processor. Later subscribers get the latest
 * profile replayed. Cancelling the shared upstream disposes any pending fetch.
 */
package com.privovio.chipkstockholder.model.userprofile

import com.privovio.discussblock.model.usecase.userprofile.UserProfile
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers

/**
 * 負責 Repository 端的 [UserProfileUseCase] 的實作。
 *
 * @param userProfileRepository The repository to get user profile.
 */
class UserProfileUseCaseImpl(private val userProfileRepository: UserProfileRepository) :
        UserProfileUseCase {

    /**
     * Overwritten with a new fetch each time the shared upstream is subscribed again after a full
     * cancel.
     */
    private var fetchDisposable: Disposable? = null

    private val userProfileProcessor: BehaviorProcessor<UserProfile> by lazy {
        BehaviorProcessor.create<UserProfile>()
    }

    private val userProfileFlowable: Flowable<UserProfile> by lazy {
        userProfileProcessor.hide()
                .onBackpressureLatest()
                .doOnSubscribe { fetchDisposable = fetchUserProfile() }
                .doOnCancel {
                    // 訂閱被取消時，停止抓取 profile
                    fetchDisposable?.dispose()
                }
                .replayingShare()
    }

    override fun getProfile(): Flowable<UserProfile> {
        return userProfileFlowable
    }

    private fun fetchUserProfile(): Disposable {
        return userProfileRepository.getData()
                .subscribeOn(Schedulers.io())
                .subscribe { repositoryUserProfile ->
                    // 使用最後 profile 推送出去。
                    offerNewProfile {
                        // Copies each field from the repository model and ignores the previous
                        // value, so every fetch replaces the stored profile.
                        UserProfile(
                                repositoryUserProfile.name,
                                repositoryUserProfile.avatarImage,
                                repositoryUserProfile.showAccount,
                                repositoryUserProfile.channelId,
                                repositoryUserProfile.isFirstUse,
                                repositoryUserProfile.registerTime,
                                repositoryUserProfile.isGuest
                        )
                    }
                }
    }

    /**
     * The transformer receives the current value, which is null before the first emission;
     * returning null skips the offer.
     */
    private fun offerNewProfile(transformer: (UserProfile?) -> UserProfile?) {
        val before = userProfileProcessor.value
        transformer.invoke(before)?.let { userProfileProcessor.offer(it) }
    }
}
