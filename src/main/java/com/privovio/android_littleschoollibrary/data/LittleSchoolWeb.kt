/*
 * Retrofit service for course data: the learning map, one course's node tree by rootId and one
 * unit's content by courseId. Each call suspends and returns the raw Response, so callers check
 * success and read the body themselves, as the view models do.
 */
package com.privovio.android_littleschoollibrary.data

import com.privovio.android_littleschoollibrary.data.pojo.CoursePOJO
import com.privovio.android_littleschoollibrary.data.pojo.MapPOJO
import com.privovio.android_littleschoollibrary.data.pojo.RootPOJO
import com.privovio.backend2.base.ServicePaths
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 小學堂的課程資料服務: 學習地圖, 課程(單元樹)與單元內容
 */
interface LittleSchoolWeb {
    @GET(ServicePaths.LITTLE_SCHOOL_MAP)
    suspend fun getMap(): Response<MapPOJO>

    @GET(ServicePaths.LITTLE_SCHOOL_ROOT)
    suspend fun getRoot(@Path("rootId") rootId: Int): Response<RootPOJO>

    @GET(ServicePaths.LITTLE_SCHOOL_UNIT)
    suspend fun getUnit(@Path("courseId") courseId: Int): Response<CoursePOJO>
}
