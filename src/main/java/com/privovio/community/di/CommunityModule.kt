package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.community.page.videodetail.VideoDetailModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The community library's screens. Needs backend2's modules (its Setting under BACKEND2_SETTING
 * and the media web).
 */
val communityModule = module {
    viewModel { VideoDetailModel(get(BACKEND2_SETTING), get()) }
}
