package com.privovio.loginlibrary.di

import com.google.gson.Gson
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.loginlibrary.module.manager.VerifyManager
import com.privovio.loginlibrary.module.provider.CellphoneLoginRegisterProvider
import com.privovio.loginlibrary.module.provider.DeviceTokenAaidProvider
import com.privovio.loginlibrary.module.provider.PushTokenMemberTokenProvider
import com.privovio.loginlibrary.module.provider.RefreshTokenAutoLoginProvider
import com.privovio.loginlibrary.module.provider.ServiceAuthProvider
import com.privovio.loginlibrary.module.provider.ServiceLoginProvider
import com.privovio.loginlibrary.module.provider.ServiceMemberProfileProvider
import com.privovio.loginlibrary.module.provider.rule.AddAaidProvider
import com.privovio.loginlibrary.module.provider.rule.AddMemberTokenProvider
import com.privovio.loginlibrary.module.provider.rule.AuthProvider
import com.privovio.loginlibrary.module.provider.rule.AutoLoginProvider
import com.privovio.loginlibrary.module.provider.rule.LoginProvider
import com.privovio.loginlibrary.module.provider.rule.MemberProfileProvider
import com.privovio.loginlibrary.module.provider.rule.RegisterProvider
import com.privovio.loginlibrary.util.Backend2Setting
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.loginlibrary.view.visitbind.base.SmsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The login library's stored values, and the backend2 setting kept in them (it replaces the in-memory one). */
val loginSharedPreferencesModule = module {
    single { LoginLibrarySharedPreferenceManager.getInstance(androidContext()) }
    single<Setting>(BACKEND2_SETTING) { Backend2Setting(get()) }
}

/** The requests a login runs, each over the login library's services. */
val loginServiceModule = module {
    factory<LoginProvider> { ServiceLoginProvider() }
    factory<AutoLoginProvider> { RefreshTokenAutoLoginProvider() }
    factory<MemberProfileProvider> { ServiceMemberProfileProvider() }
    factory<AuthProvider> { ServiceAuthProvider() }
    factory<RegisterProvider> { CellphoneLoginRegisterProvider() }
}

/** Device and push token registration after a login. */
val loginModule = module {
    factory<AddAaidProvider> { DeviceTokenAaidProvider() }
    factory<AddMemberTokenProvider> { PushTokenMemberTokenProvider() }
}

/** The member profile in memory, refreshed from the server through the profile provider. */
val memberProfileCacheModule = module {
    single {
        val provider = get<MemberProfileProvider>()
        MemberProfileCache(get(), Gson()) { provider.getMemberProfile() }
    }
}

/** Cellphone verification (SMS codes) used to register or bind a cellphone. */
val visitBindRepositoryModule = module {
    factory { VerifyManager() }
}

/** The verify pages' shared SMS code. */
val visitBindViewModelModule = module {
    viewModel { SmsViewModel() }
}
