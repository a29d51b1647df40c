/*
 * Finishes a successful login from the login library. It copies the backend tokens and member
 * profile into AppPreferences, sets the Firebase user id and user properties, and then ends the
 * calling Activity with RESULT_OK. On an AppCompatActivity it also refreshes the cached profile
 * and navigates, either by following an appended redirect bundle or by opening the PickStock page.
 * All collaborators are pulled from Koin's global context on first use, so Koin must already be
 * started. The remote config label job runs on an injected CoroutineScope rather than the
 * activity's lifecycle.
 */
package com.privovio.chipkstockholder.view.login

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.firebase.FirebaseUserProperty
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.intent.PageHandler
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.repositoryusecase.remoteconfiglabel.get.GetRemoteConfigLabelUseCase
import com.privovio.chipkstockholder.stuff.interceptor.AccessTokenUseCase
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.module.variable.loginlibraryenum.AuthorizationType
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.publicfeature.extension.getTaipeiTime
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.context.GlobalContext

/**
 * Carries no state of its own, so parcelling it only needs to rebuild a new instance.
 */
class ChipKStockHolderDealLoginSuccess : IDealLoginSuccess {

    //region Delegate
    private val appPreferences: AppPreferences by GlobalContext.get().inject()

    private val backend2Manager: GlobalBackend2Manager by GlobalContext.get().inject()

    private val coroutineScope: CoroutineScope by GlobalContext.get().inject()

    private val accessTokenUseCase: AccessTokenUseCase by GlobalContext.get().inject()

    /**
     * Resolved from the user scope instead of the global one, and the scope is created first if
     * absent. Being lazy, this happens only when the redirect check first touches it.
     */
    private val intentUseCase by lazy {
        if (UserScopeControl.hasScope().not()) {
            UserScopeControl.createScope()
        }
        GlobalContext.get().getKoinUserScope().get<IntentUseCase>()
    }

    private val pageHandler: PageHandler by GlobalContext.get().inject()

    private val memberProfileCache: MemberProfileCache by GlobalContext.get().inject()

    private val analyticsLogger: AnalyticsLogger by GlobalContext.get().inject()

    //endregion

    override fun dealLoginSuccess(
        context: Context,
        loginResultInfo: LoginResultInfo
    ) {
        (context as? Activity)?.let { activity ->
            setLoginResult(
                resultInfo = loginResultInfo,
                loginResultManager = LoginLibrarySharedPreferenceManager.getInstance(context),
                activity = activity
            )
            // Set only after setLoginResult has written the preferences, so whoever receives
            // RESULT_OK sees the new login data.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        (context as? AppCompatActivity)?.also { activity ->
            activity.lifecycleScope.launch {
                // The profile is reloaded from local storage before memberPk is read, so analytics
                // gets the id of the account that just logged in.
                memberProfileCache.update(MemberProfileCache.Update.FromLocal)
                analyticsLogger.initUserId(memberProfileCache.data.memberPk.toString())

                //有附加的 bundle 就依導向 intent 處理
                activity.intent?.let { intent ->
                    if (intentUseCase.hasAppendBundleExtra(intent)) {
                        // The redirect runs in a child coroutine of the same lifecycleScope, and
                        // the activity finishes only after doWithRedirectIntent returns.
                        launch {
                            intentUseCase.doWithRedirectIntent(
                                context = context,
                                intent = intent,
                            )
                            (context as? Activity)?.finishAfterTransition()
                        }
                        // Leaves the outer coroutine, so the default PickStock navigation below is
                        // skipped whenever a redirect bundle exists.
                        return@launch
                    }
                }
                // Default destination, used when there is no intent or it has no appended bundle.
                pageHandler.goToByPage(
                    context = context,
                    page = Page.PickStock.LongType.One,
                )
                (context as? Activity)?.finishAfterTransition()
            }
        }

        //設定遠端參數標籤
        coroutineScope.launch {
            GlobalContext.get()
                .get<GetRemoteConfigLabelUseCase>()
                .invoke()
                .onSuccess {
                    // A null or empty label list is sent as an empty string, so the property is
                    // always set on success.
                    val tagNames = it?.takeIf { it.isNotEmpty() }
                    //設定 remote config
                    FirebaseUserProperty.RemoteConfigLabel(label = tagNames ?: "").setProperty()
                }
        }
    }

    private fun setLoginResult(
        resultInfo: LoginResultInfo,
        loginResultManager: LoginLibrarySharedPreferenceManager,
        activity: Activity
    ) {
        val memberProfile = resultInfo.memberProfileData
        val identityToken = backend2Manager.getIdentityToken()

        accessTokenUseCase.reset()

        val guid = identityToken.memberGuid
        val accessToken = backend2Manager.getAccessToken()
        val bearer = accessToken.createAuthorizationBearer()
        // A memberId that is not numeric is stored as 0.
        val memberId = identityToken.memberId.toIntOrNull() ?: 0
        val nickName = memberProfile.nickName
        val registerTime = memberProfile.registerTime
        val channelId = memberProfile.channelId
        val imgPath = memberProfile.headImagePath
        // Only GUEST and AUTO_GUEST logins count as guest; every other login type is a member
        // login.
        val isGuest = when (resultInfo.loginType) {
            LoginType.GUEST,
            LoginType.AUTO_GUEST -> true

            else -> false
        }
        val isSameUser =
            guid == appPreferences.memberGuid //保存上次登入的 guid 與當下判斷相比較，如果不同即是切換帳號

        //現在台北時間
        val taipeiTimeNow = getTaipeiTime()
        //上次修改個資時間
        val thanTime = getTaipeiTime(appPreferences.profileModifyTime)
            .apply {
                add(Calendar.HOUR, 1) //將時間增加一小時
            }

        //距離上次修改個資超過一個小時
        val fromModify = taipeiTimeNow.after(thanTime)
        // Local name and avatar are kept unless the account changed or the last profile edit is
        // over an hour old. Example: edited at 10:00 and same user logging in at 10:30 gives
        // thanTime 11:00, fromModify false, so the stored name stays.
        if (!isSameUser || fromModify) {
            appPreferences.memberName = nickName
            appPreferences.avatarImagePath = imgPath
        }
        // Written after the comparison above, so the next login compares against this account.
        appPreferences.memberGuid = guid
        appPreferences.authToken = bearer
        appPreferences.memberPk = memberId
        appPreferences.memberRegisterTime = registerTime
        appPreferences.isLoginAsGuest = isGuest
        appPreferences.memberChannelId = channelId
        // The account text comes from the login library's own preferences, not from the result
        // info.
        appPreferences.userAccount = loginResultManager.showAccount
        appPreferences.hasBindCellphone = memberProfile.hasBindingCellphone
        appPreferences.userEmail = memberProfile.loginEmail

        val isPaidMember = resultInfo.isPaidUser()
        //log in analytics
        FirebaseAnalytics.getInstance(activity).setUserId(guid)

        //紀錄使用者類型
        if (isPaidMember) {
            // Paid users are tagged AppVersion and everyone else Normal, based on isPaidUser.
            FirebaseUserProperty.AuthType.AppVersion
        } else {
            FirebaseUserProperty.AuthType.Normal
        }.setProperty()

        //透過guid尾碼紀錄
        val lastGuidWord = guid.last()
        // Only the final character of the guid is reported, which splits users into groups by that
        // character.
        FirebaseUserProperty.GuidType(lastGuidChar = lastGuidWord.toString()).setProperty()
    }

    /**
     * Looks up the MOBILE_PAID authorization for this app's id. A user is paid only when that
     * entry exists and is not expired, so a missing entry or an expired one both give false.
     */
    private fun LoginResultInfo.isPaidUser(): Boolean {
        val key = AuthorizationType.MOBILE_PAID to backend2Manager.getAppId()
        val authorization = this.authMap[key]
        val result = authorization != null && authorization.isExpired.not()
        return result
    }

    private fun initPreferences(isPaidUser: Boolean) {
        if (isPaidUser) {
            //1. 改為 vip server 顯示
            switchToVipServer()
        }
    }

    private fun switchToVipServer() {
        val vipServerTemplateUrl = appPreferences.vipServerUrl
        appPreferences.chipKServerTemplate = vipServerTemplateUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one marker int, because the object has no fields worth saving.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Android looks up the Parcelable creator by the name CREATOR, so the companion keeps that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<ChipKStockHolderDealLoginSuccess> {
        override fun createFromParcel(parcel: Parcel): ChipKStockHolderDealLoginSuccess {
            // The marker is read back to keep the parcel position aligned with writeToParcel, and
            // its value is ignored.
            parcel.readInt()
            return ChipKStockHolderDealLoginSuccess()
        }

        /**
         * Slots start as null and are filled later by the platform.
         */
        override fun newArray(size: Int): Array<ChipKStockHolderDealLoginSuccess?> {
            return arrayOfNulls(size)
        }
    }
}
