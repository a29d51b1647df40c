/*
 * Registers the community library's objects with Koin. Screen view models use viewModel; sources,
 * preferences, camera manager, database and repositories use single; the comment use cases use
 * factory. Koin resolves each get() only when the object is first requested, so the order of
 * definitions in this block does not matter. An unnamed get() picks its definition by type, and a
 * named one picks it by qualifier.
 */
package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.page.videodetail.VideoDetailModel
import com.privovio.community.page.video.VideoSource
import com.privovio.community.page.video.VideoViewModel
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.model.labelstock.LabelStockProRepository
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.model.profile.ProfileRepositoryImpl
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.labelstock.LabelStockLocalDataSource
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.source.remote.service.ocean.RemoteOceanDataSource
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.source.remote.service.mobile.common.RemoteCommonMobileDataSource
import com.privovio.community.page.writing.WritingViewModel
import com.privovio.community.page.writingdetail.WritingDetailViewModel
import com.privovio.community.page.writingdetail.comment.CommentViewModel
import com.privovio.community.source.remote.service.talk.TalkService
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.mobile.ocean.RemoteOceanMobileDataSource
import com.privovio.community.utils.camara.CameraManager
import org.koin.android.ext.koin.androidContext
import retrofit2.Retrofit
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The community library's screens. Needs backend2's modules (its Setting under BACKEND2_SETTING,
 * its Retrofit, and the media, ocean, common, notes and note-comment webs) and the Android context.
 */
val communityModule = module {
    viewModel { VideoDetailModel(get(BACKEND2_SETTING), get()) }
    // The video source comes from the caller, so this view model must be requested with a
    // VideoSource as its first parameter.
    viewModel(COMMUNITY_VIDEO_VIEWMODEL) { (videoSource: VideoSource) -> VideoViewModel(videoSource, get()) }
    viewModel(COMMUNITY_MAIN_VIEWMODEL) { CommunityMainViewModel() }
    viewModel(COMMUNITY_FORUM_VIEWMODEL) { ForumViewModel(get(BACKEND2_SETTING), get(), get()) }
    // getOrNull() takes the first parameter of the needed type, or null when the caller passed
    // none, so this screen can be opened without a post.
    viewModel(COMMUNITY_POST_DETAIL_VIEWMODEL) { params ->
        PostDetailViewModel(params.getOrNull(), get(BACKEND2_SETTING), get(), get())
    }
    viewModel(COMMUNITY_NEW_POST_VIEWMODEL) {
        // The preferences resolve to the single named COMMUNITY_SHARED_PREFERENCES_NAME. The
        // camera manager and the local label stock source get the same instance.
        NewPostViewModel(get(BACKEND2_SETTING), get(), get(), get(COMMUNITY_SHARED_PREFERENCES_NAME))
    }
    single(COMMUNITY_SHARED_PREFERENCES_NAME) { CommunitySharedPreferences(androidContext()) }
    single<OceanDataSource> { RemoteOceanDataSource(get()) }
    single<CommonMobileDataSource> { RemoteCommonMobileDataSource(get()) }
    single<OceanDataSourceV0> { RemoteOceanMobileDataSource(androidContext(), get()) }
    single { CameraManager(androidContext(), get(COMMUNITY_SHARED_PREFERENCES_NAME), get()) }
    // One database instance; the local label stock source takes its tag and tag-history DAOs from
    // it.
    single { CommunityDatabase.create(androidContext()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get(), get()) }
    single(COMMUNITY_REMOTE_LABEL_STOCK, definition = LabelStockDataSourceDefinition)
    single<LabelStockDataSource>(COMMUNITY_LOCAL_LABEL_STOCK) {
        val database = get<CommunityDatabase>()
        LabelStockLocalDataSource(get(COMMUNITY_SHARED_PREFERENCES_NAME), database.tagDao(), database.tagHistoryDao())
    }
    // The two label stock sources are looked up by qualifier, local then remote, matching the
    // constructor's argument order.
    single<LabelStockRepository> {
        LabelStockProRepository(get(COMMUNITY_LOCAL_LABEL_STOCK), get(COMMUNITY_REMOTE_LABEL_STOCK))
    }
    viewModel(COMMUNITY_WRITING_VIEW_MODEL) { WritingViewModel(get(), get()) }
    viewModel { WritingDetailViewModel(get(), get()) }
    viewModel { CommentViewModel(get(), get()) }
    // factory builds a new use case on every request, so no view model shares a use case object
    // with another.
    factory(definition = CreateCommentUseCaseDefinition)
    factory(definition = GetCommentUseCaseDefinition)
    // The service is built from backend2's Retrofit named BACKEND2_RETROFIT, so it uses that
    // instance's base URL and converters.
    single<TalkService> { get<Retrofit>(BACKEND2_RETROFIT).create(TalkService::class.java) }
    single(definition = TalkDataSourceDefinition)
}
