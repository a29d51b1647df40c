package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.community.page.videodetail.VideoDetailModel
import com.privovio.community.page.video.VideoSource
import com.privovio.community.page.video.VideoViewModel
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.source.remote.service.ocean.RemoteOceanDataSource
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.source.remote.service.mobile.common.RemoteCommonMobileDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The community library's screens. Needs backend2's modules (its Setting under BACKEND2_SETTING
 * and the media, ocean and common webs) and the Android context.
 */
val communityModule = module {
    viewModel { VideoDetailModel(get(BACKEND2_SETTING), get()) }
    viewModel(COMMUNITY_VIDEO_VIEWMODEL) { (videoSource: VideoSource) -> VideoViewModel(videoSource, get()) }
    single(COMMUNITY_SHARED_PREFERENCES_NAME) { CommunitySharedPreferences(androidContext()) }
    single<OceanDataSource> { RemoteOceanDataSource(get()) }
    single<CommonMobileDataSource> { RemoteCommonMobileDataSource(get()) }
}
