/*
 * Reads a page of the app's live streams and one video's details from the server. MediaWebImpl
 * fills in the Authorization header and the app id from the shared Setting, calls the matching
 * MediaService endpoint and runs each call through callForBody on the dispatcher, which turns the
 * Retrofit Response into a Result of its body type. MediaWeb callers pass neither the header nor
 * the app id.
 */
package com.privovio.backend2.media.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import com.privovio.backend2.media.service.api.getmediainfo.MediaInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/** The Retrofit service of videos and live streams. */
interface MediaService {

    @GET(ServicePaths.MEDIA_LIVE_STREAMS)
    suspend fun getLiveStreamList(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int,
        @Query("skipCount") skipCount: Int,
        @Query("fetchCount") fetchCount: Int,
        @Query("chargeType") chargeType: Int
    ): Response<List<LiveStreamInfo>>

    /**
     * mediaId fills the {mediaId} segment of ServicePaths.MEDIA_INFO, which Retrofit requires that
     * path to contain.
     */
    @GET(ServicePaths.MEDIA_INFO)
    suspend fun getMediaInfo(
        @Header("Authorization") authorization: String,
        @Path("mediaId") mediaId: Long
    ): Response<MediaInfo>
}

/**
 * The app's videos and live streams.
 */
interface MediaWeb {

    /** A page of the app's live streams of [chargeType] (0 free, 1 paid). */
    suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int
    ): Result<List<LiveStreamInfo>>

    suspend fun getMediaInfo(mediaId: Long): Result<MediaInfo>
}

/** [MediaWeb] over [MediaService]. */
class MediaWebImpl(
    private val setting: Setting,
    private val service: MediaService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : MediaWeb {

    override suspend fun getLiveStreamList(
        skipCount: Int,
        fetchCount: Int,
        chargeType: Int
    ): Result<List<LiveStreamInfo>> = callForBody(dispatcher) {
        // appId is read from setting on each call, so a changed setting shows up in the next
        // request; the caller's paging values and chargeType pass through unchanged.
        service.getLiveStreamList(setting.authorization(), setting.appId, skipCount, fetchCount, chargeType)
    }

    /**
     * As with the stream list, the header is built from setting at call time.
     */
    override suspend fun getMediaInfo(mediaId: Long): Result<MediaInfo> =
        callForBody(dispatcher) { service.getMediaInfo(setting.authorization(), mediaId) }
}
