package com.privovio.chipkstockholder.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.model.util.UserScopeControl
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.WelcomeViewModel
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.stubserver.StubServer
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.privovio.application_user_behavior.AnalyticsAgent
import com.privovio.domain_user_behavior.data.information.Platform
import com.privovio.accessweb.di.accessWebViewModule
import com.privovio.application_user_behavior.di.analyticsModule
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.di.additionalInformationModule
import com.privovio.chipkstockholder.di.appDatabaseModule
import com.privovio.chipkstockholder.di.appModelModule
import com.privovio.chipkstockholder.di.appSharedPreferencesModule
import com.privovio.chipkstockholder.di.appUseCaseModule
import com.privovio.chipkstockholder.di.appViewModelModule
import com.privovio.chipkstockholder.di.chipKStockHolderCoreModule
import com.privovio.chipkstockholder.di.remoteConfigModule
import com.privovio.cunstomgroup.di.customGroupBaseModule
import com.privovio.cunstomgroup.di.customGroupDatabaseModule
import com.privovio.cunstomgroup.di.customGroupModelModule
import com.privovio.cunstomgroup.di.customGroupViewModelModules
import com.privovio.discussblock.di.discussBlockModelModule
import com.privovio.discussblock.di.discussBlockSharedPreferencesModule
import com.privovio.discussblock.di.discussBlockViewModelModule
import com.privovio.loginlibrary.di.loginModule
import com.privovio.loginlibrary.di.loginServiceModule
import com.privovio.loginlibrary.di.loginSharedPreferencesModule
import com.privovio.loginlibrary.di.memberProfileCacheModule
import com.privovio.loginlibrary.di.visitBindRepositoryModule
import com.privovio.loginlibrary.di.visitBindViewModelModule
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The program's Koin graph as ChipKLiteApplication starts it (its modules; the application itself
 * also starts Facebook's SDK, which needs a provider Robolectric doesn't run), pointed at the
 * stand-in server with a guest signed in and the member profile fetched, as after the app's login.
 */
class AppUnderTest {
    val server = StubServer().start()
    val koin = startKoin {
        androidContext(ApplicationProvider.getApplicationContext())
        modules(
            backendServicesModule,
            loginServiceModule, visitBindRepositoryModule, visitBindViewModelModule, memberProfileCacheModule,
            customGroupBaseModule, customGroupModelModule, customGroupDatabaseModule, customGroupViewModelModules,
            discussBlockModelModule, discussBlockViewModelModule, discussBlockSharedPreferencesModule,
            accessWebViewModule, analyticsModule, loginModule, loginSharedPreferencesModule,
            chipKStockHolderCoreModule, remoteConfigModule, additionalInformationModule,
            appViewModelModule, appSharedPreferencesModule, appModelModule, appUseCaseModule, appDatabaseModule,
        )
    }.koin.also {
        // WorkManager (the app's manifest starts it) and the behaviour recorder, as ChipKLiteApplication sets it up
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().setExecutor { it.run() }.build())
        }
        AnalyticsAgent.initialization(ApplicationProvider.getApplicationContext()) {
            platform = Platform.Android
            appId = 43
        }
    }
    val setting: Setting = koin.get(BACKEND2_SETTING)
    val memberId: Long

    init {
        server.pointAt(setting)
        koin.get<AppPreferences>().chipKServerTemplate = server.url
        server.pointApp(koin.get())
        memberId = server.signInGuest(setting).memberId
        // what the app's login does once a member is in (ChipKStockHolderDealLoginSuccess)
        if (!UserScopeControl.hasScope()) UserScopeControl.createScope()
        // the remote config (its defaults) as the welcome page loads it at start
        val welcome = koin.get<WelcomeViewModel>()
        welcome.fetchAndActivate()
        waitFor("the remote config") { welcome.error.value?.let { throw it }; welcome.appConfig.value }
    }

    /** Gives the member [nickname] on the server and loads the profile as the app does after login. */
    fun profileNamed(nickname: String) {
        server.community.profile(memberId).nickname = nickname
        runBlocking { koin.get<MemberProfileCache>().update(MemberProfileCache.Update.MemberProfile).getOrThrow() }
    }

    /** A plain activity (the app's theme) showing [fragment]; MainActivity is its host in the app. */
    fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    fun <F : Fragment> host(fragment: F): F {
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun shutdown() {
        stopKoin()
        server.shutdown()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun <T> waitFor(what: String, timeoutMs: Long = 20_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        value()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

fun visibleTexts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

private fun collect(view: View, out: MutableList<String>) {
    if (!view.isShown) return
    if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
    if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), out) }
}
