/*
 * Builds the forum's Koin graph for one test in two stages. start first loads the backend services
 * and GlobalBackend2Manager, so the backend Setting can be pointed at the StubServer and given the
 * signed-in account's tokens. Only then does it load the discuss-block modules, with app-side use
 * cases built over one fixed profile. Outward calls (analytics, opening a stock page, the web
 * view, the bind-phone page) go to local objects. These either do nothing or record into
 * openedStocks, openedUrls and sentToBindPhone, which the tests read. The calls must run start,
 * then the test, then stop; waitUntil is how tests let the paused main looper and the server's
 * answers move on.
 */
package com.privovio.discussblock

import android.app.Application
import android.content.Context
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.model.apprating.AppRatingUseCaseImpl
import com.privovio.chipkstockholder.model.appvisit.AppVisitRepositoryImpl
import com.privovio.chipkstockholder.model.appvisit.AppVisitUseCaseImpl
import com.privovio.chipkstockholder.model.sendsuggestion.EnvironmentInfo
import com.privovio.chipkstockholder.model.sendsuggestion.SendUsSuggestionRepositoryImpl
import com.privovio.chipkstockholder.model.sendsuggestion.SendUsSuggestionUseCaseImpl
import com.privovio.chipkstockholder.model.speakpermission.CommonPermissionImpl
import com.privovio.chipkstockholder.model.userprofile.RepositoryUserProfile
import com.privovio.chipkstockholder.model.userprofile.UserProfileRepositoryImpl
import com.privovio.chipkstockholder.model.userprofile.UserProfileUseCaseImpl
import com.privovio.discussblock.di.discussBlockModelModule
import com.privovio.discussblock.di.discussBlockSharedPreferencesModule
import com.privovio.discussblock.di.discussBlockViewModelModule
import com.privovio.discussblock.di.getDiscussBlockRepositoryModule
import com.privovio.discussblock.di.getDiscussBlockUseCaseModule
import com.privovio.discussblock.model.repository.analytics.AskAction
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.repository.analytics.PostAction
import com.privovio.discussblock.model.repository.forum.ForumStockTagRepository
import com.privovio.discussblock.model.speakpermission.CommonPermission
import com.privovio.discussblock.model.usecase.appvisit.AppVisitUseCase
import com.privovio.discussblock.model.usecase.forum.webview.WebViewUseCase
import com.privovio.discussblock.model.usecase.rating.AppRatingUseCase
import com.privovio.discussblock.model.usecase.suggestion.SendUsSuggestionUseCase
import com.privovio.discussblock.model.usecase.userprofile.UserProfileUseCase
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.model.vo.MenuAction
import com.privovio.discussblock.view.article.viewholder.ArticleEvent
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.dialog.SpeakPermissionNoPassDialogTransition
import com.privovio.discussblock.view.list.ForumListItem
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewstate.ForumEvent
import com.privovio.discussblock.view.question.viewitem.QuestionListItem
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import com.privovio.loginlibrary.util.MemberProfileCache
import com.privovio.loginlibrary.module.provider.ServiceMemberProfileProvider
import kotlinx.coroutines.runBlocking
import com.privovio.stubserver.Account
import com.privovio.stubserver.StubServer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The forum's Koin graph as ChipKLiteApplication joins it, pointed at the stand-in server, with the user
 * signed in there. The app's analytics, stock-page and web-view parts are outside the forum jobs: they are
 * recorded here instead.
 */
class ForumTestGraph(private val context: Application, val server: StubServer) {

    /** Stock pages the forum asked to open (commKey). */
    val openedStocks = mutableListOf<String>()

    /** Pages the forum asked the web view for. */
    val openedUrls = mutableListOf<String>()

    /** Times a member without speak permission was sent on (to bind a phone or sign up). */
    var sentToBindPhone = 0

    /**
     * Set by start, so reading it before start throws. The setter is private so tests cannot swap
     * the signed-in user.
     */
    lateinit var account: Account
        private set

    /** Signs in a guest, or a member with a bound phone, and starts the graph for that user. */
    fun start(asMember: Boolean) {
        // This first stage holds only the backend modules, so the Setting can be looked up and
        // pointed at the server before any forum object is created.
        startKoin {
            androidContext(context)
            modules(
                backendServicesModule,
                module { single { GlobalBackend2Manager.Builder(get(), get()).build() } }
            )
        }
        // The remote config as the app gets it: no email is on the forum whitelist.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("forumEmailWhitelist" to "[]"))
        // The Setting is looked up by its BACKEND2_SETTING qualifier. pointAt and signInMember
        // change this same object, so every later backend request uses the server and the tokens.
        val setting = GlobalContext.get().get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        account = if (asMember) signInMember(setting) else server.signInGuest(setting)
        // The member profile as the login keeps it: fetched from the server after a member's sign-in.
        val preferences = LoginLibrarySharedPreferenceManager.getInstance(context)
        val memberProfile = MemberProfileCache(preferences, Gson()) { ServiceMemberProfileProvider().getMemberProfile() }
        // A member's profile is fetched through the server before the forum loads. getOrThrow
        // makes a failed fetch fail start. For a guest the cache is cleared instead.
        if (asMember) runBlocking { memberProfile.update(MemberProfileCache.Update.MemberProfile).getOrThrow() } else memberProfile.clear()
        // The one profile that both UserProfileUseCase and CommonPermission below are built over.
        // channelId is the account's memberId, so the forum treats that member's own articles as
        // the user's.
        val profile = RepositoryUserProfile(
            name = "member ${account.memberId}",
            avatarImage = "",
            showAccount = "",
            channelId = account.memberId,
            isFirstUse = false,
            registerTime = "",
            isGuest = account.isGuest
        )
        // These modules are added to the already started Koin. The use-case module takes the
        // app-side bindings as scoped additions, and the web-view binding as a single.
        GlobalContext.get().loadModules(
            listOf(
                discussBlockModelModule,
                getDiscussBlockRepositoryModule(),
                getDiscussBlockUseCaseModule(addition = {
                    scoped<UserProfileUseCase> { UserProfileUseCaseImpl(UserProfileRepositoryImpl(profile)) }
                    scoped<AppVisitUseCase> { AppVisitUseCaseImpl(AppVisitRepositoryImpl()) }
                    scoped<AppRatingUseCase> { AppRatingUseCaseImpl(isRemoteSwitchEnable = true, userVisitUseCase = get()) }
                    scoped<SendUsSuggestionUseCase> {
                        SendUsSuggestionUseCaseImpl(
                            SendUsSuggestionRepositoryImpl(get(), EnvironmentInfo("1.0", 1, "15", 35, "robolectric"))
                        )
                    }
                    scoped<CommonPermission> {
                        // Permission checks see the same profile, member profile cache and
                        // preferences that start just filled. The remote config whitelist default
                        // was set to an empty list before this.
                        CommonPermissionImpl(
                            gson = Gson(),
                            userProfile = profile,
                            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(),
                            memberProfileCache = memberProfile,
                            manager = preferences
                        )
                    }
                    scoped<SpeakPermissionNoPassDialogTransition> {
                        object : SpeakPermissionNoPassDialogTransition {
                            override fun goToBindPhone(context: Context) {
                                // Only counts the call; no page opens.
                                sentToBindPhone++
                            }
                        }
                    }
                }, moduleAddition = {
                    single<WebViewUseCase> {
                        object : WebViewUseCase {
                            override fun viewUrl(
                                context: Context, url: String, title: String, showHeader: Boolean,
                                showBackIcon: Boolean, discussFrom: DiscussFrom
                            ) {
                                // Records the url in call order; no web page is shown.
                                openedUrls += url
                            }
                        }
                    }
                }),
                discussBlockViewModelModule,
                discussBlockSharedPreferencesModule,
                module {
                    single<DiscussBlockAnalyticsRepository> { NoAnalytics }
                    single<ForumStockTagRepository> {
                        object : ForumStockTagRepository {
                            override fun redirectStockTag(context: Context, commKey: String, commName: String, from: DiscussFrom) {
                                // Records the stock's commKey in call order, duplicates included;
                                // no stock page opens.
                                openedStocks += commKey
                            }
                        }
                    }
                }
            )
        )
    }

    fun stop() {
        // Koin is stopped before the server shuts down.
        stopKoin()
        server.shutdown()
    }

    /** A member who signed up by phone on the server (so the phone is bound). */
    private fun signInMember(setting: Setting): Account {
        val phone = "0912345678"
        // Goes through the server's SMS sign-up flow. check and checkNotNull make start fail at
        // once if a step is refused.
        val code = server.accounts.sendSmsCode(phone)
        check(server.accounts.checkSmsCode(phone, code))
        val tokens = checkNotNull(server.accounts.loginByPhone(phone, "secret-1234"))
        // The tokens go into the Setting that backend requests read, so later requests are made as
        // this member.
        setting.accessToken = AccessToken(tokens.accessToken)
        setting.identityToken = IdentityToken(tokens.identityToken)
        setting.refreshToken = tokens.refreshToken
        return tokens.account
    }

    /** Runs the main looper until [done] holds (requests run on other threads meanwhile). */
    fun waitUntil(done: () -> Boolean) {
        // Each round idles the main looper, tests done, and then sleeps 20 ms so request threads
        // can progress. It gives up with "timed out" after about 15 seconds. done is tested before
        // the deadline check, so a condition met in the last round still passes.
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Every method returns Unit, so analytics calls from the forum have no effect. The two
     * logArticleEvent overloads differ by the ArticleEvent type: the article page's one and the
     * question page's one.
     */
    private object NoAnalytics : DiscussBlockAnalyticsRepository {
        override fun logForumEvent(event: ForumEvent, from: DiscussFrom) = Unit
        override fun logListEvent(event: ForumListEvent, item: ForumListItem, from: DiscussFrom) = Unit
        override fun logArticleEvent(event: ArticleEvent, articleItem: ArticleListItem, position: Int, from: DiscussFrom) = Unit
        override fun logArticleEvent(
            event: com.privovio.discussblock.view.question.viewholder.ArticleEvent,
            questionItem: QuestionListItem,
            position: Int,
            from: DiscussFrom
        ) = Unit
        override fun logArticleViewEvent(articleViewEvent: ArticleViewEvent, from: DiscussFrom) = Unit
        override fun logMenuAction(event: MenuAction, from: DiscussFrom) = Unit
        override fun logPostAction(action: PostAction, from: DiscussFrom) = Unit
        override fun logAskAction(action: AskAction, from: DiscussFrom) = Unit
        override fun logAnswerQuestion(articleId: Long, from: DiscussFrom) = Unit
        override fun logClickAnswerHint(articleId: Long, from: DiscussFrom) = Unit
    }
}
