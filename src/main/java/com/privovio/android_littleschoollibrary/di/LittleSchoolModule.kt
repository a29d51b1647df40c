/*
 * Koin module for the map, course and unit screens. It builds the Retrofit service from a
 * qualified Retrofit instance and creates one progress store, then hands both to each of the three
 * view models. Because both are single, all three screens read and write the same progress object.
 */
package com.privovio.android_littleschoollibrary.di

import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.data.LittleSchoolWeb
import com.privovio.android_littleschoollibrary.ui.course.CourseViewModel
import com.privovio.android_littleschoollibrary.ui.map.MapViewModel
import com.privovio.android_littleschoollibrary.ui.unit.UnitViewModel
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * 小學堂的頁面 (地圖, 課程, 單元) 所需; 課程資料經 backend2 的 Retrofit 讀取
 */
val littleSchoolModule = module {
    // The qualifier selects the Retrofit registered under BACKEND2_RETROFIT; if no loaded module
    // defines it, Koin fails when this is first resolved.
    single<LittleSchoolWeb> { get<Retrofit>(qualifier = BACKEND2_RETROFIT).create(LittleSchoolWeb::class.java) }
    single { LittleSchoolProgress(androidContext()) }
    // Koin resolves each get() by parameter type, so every view model receives the two singles
    // defined above.
    viewModel { MapViewModel(get(), get()) }
    viewModel { CourseViewModel(get(), get()) }
    viewModel { UnitViewModel(get(), get()) }
}
