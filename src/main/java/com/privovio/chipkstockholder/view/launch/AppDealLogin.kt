/*
 * Handles a successful login callback by refreshing the cached member profile and tagging
 * analytics with the member key. It then either follows a redirect carried in the launching
 * Activity's intent or falls back to the page handler, and finishes the Activity afterwards.
 * Dependencies come from Koin lazily, so they are resolved only when the callback runs.
 */
package com.privovio.chipkstockholder.view.launch

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.chipkstockholder.ext.analytics
import com.privovio.chipkstockholder.ext.getKoinUserScope
import com.privovio.chipkstockholder.model.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.model.intent.IntentUseCase
import com.privovio.chipkstockholder.model.intent.PageHandler
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.loginlibrary.module.callback.IDealLoginSuccess
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.util.MemberProfileCache
import kotlin.LazyThreadSafetyMode
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

@ExperimentalCoroutinesApi
@FlowPreview
@Parcelize
class AppDealLogin : IDealLoginSuccess, KoinComponent {
    /**
     * A user scope is created first if absent, because IntentUseCase is resolved from that scope
     * rather than the root container.
     */
    private val intentUseCaseLazy = lazy {

        if (!UserScopeControl.hasScope()) {
            UserScopeControl.createScope()
        }
        getKoin().getKoinUserScope().get<IntentUseCase>()
    }

    private val pageHandlerLazy = lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PageHandler>()
    }
    private val memberProfileCacheLazy = lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MemberProfileCache>()
    }
    private val analyticsLoggerLazy: Lazy<AnalyticsLogger> = analytics()

    /**
     * Used when there is no intent and when the intent carries no redirect extras; a context that
     * is not an Activity is navigated from but not finished.
     */
    private fun goToPageAndFinish(context: Context) {
        pageHandlerLazy.value.simpleGoTo(context)
        (context as? Activity)?.finishAfterTransition()
    }


    override fun dealLoginSuccess(context: Context, loginResultInfo: LoginResultInfo) {
            //取最新的會員資料
            memberProfileCacheLazy.value.update(MemberProfileCache.Update.FromLocal)
            // Runs after the update above, so the user id comes from the refreshed profile.
            analyticsLoggerLazy.value.initUserId(memberProfileCacheLazy.value.data.memberPk.toString())
            //檢查是否有跳轉用的intent
            val intent = (context as? AppCompatActivity)?.intent
            if (intent == null) {
                goToPageAndFinish(context)
                return
            }
            val withExtra = intentUseCaseLazy.value.hasAppendBundleExtra(intent)
            // A non-null intent implies the context is an AppCompatActivity, so the cast below
            // holds; finishing waits until the suspend redirect completes.
            if (withExtra) {
                (context as AppCompatActivity).lifecycleScope.launch{
                    intentUseCaseLazy.value.doWithRedirectIntent(
                        context,
                        intent
                    )
                    (context as? Activity)?.finishAfterTransition()
                }
            } else {
                goToPageAndFinish(context)
            }
    }
}
